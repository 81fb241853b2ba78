/*
 * Event object for EventBus: a message string names the event, an optional content object carries
 * data, and an optional receiver class limits handling to instances of exactly that class.
 */
package com.sylator.android.eventbus;

/**
 * EventBus 事件：message 区分事件，content 携带数据；设置了接收类时只有该类的实例处理。
 */
public class EventBusFlag {

	private String message;
	private Object content;
	private Class<?> filterReceiverClass;

	public EventBusFlag(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void addContent(Object content) {
		this.content = content;
	}

	public Object getContent() {
		return content;
	}

	public void setFilterReceiverClass(Class<?> filterReceiverClass) {
		this.filterReceiverClass = filterReceiverClass;
	}

	/**
	 * Exact class comparison, so an instance of a subclass of the filter class is rejected; with
	 * no filter every receiver accepts.
	 */
	public boolean isReallyEventFor(Object receiver) {
		return filterReceiverClass == null || filterReceiverClass == receiver.getClass();
	}
}
