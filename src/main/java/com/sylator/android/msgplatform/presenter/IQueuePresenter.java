/*
 * Declares an ordered store of message strings addressed by position, which can be appended to,
 * inserted into, read and cleared.
 */
package com.sylator.android.msgplatform.presenter;

/**
 * @描述：消息队列
 *
 */
public interface IQueuePresenter {
	void add(String message);

	void add(int position, String message);

	String get(int position);

	void remove(int position);

	void removeAll();
}
