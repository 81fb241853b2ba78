package com.sylator.android.msgplatform.presenter;

import android.app.Service;

import java.util.ArrayList;
import java.util.List;

/**
 * 待发送消息包的队列（先进先出）
 */
public class SendQueuePresenter implements IQueuePresenter {

	private List<String> queue = new ArrayList<String>();

	public SendQueuePresenter(Service service, String tag) {
	}

	/**
	 * 队列中有待发送的消息包
	 */
	public synchronized boolean isSendQueueReady() {
		return queue.size() > 0;
	}

	@Override
	public synchronized void add(String message) {
		queue.add(message);
	}

	@Override
	public synchronized void add(int position, String message) {
		queue.add(position, message);
	}

	@Override
	public synchronized String get(int position) {
		return queue.get(position);
	}

	@Override
	public synchronized void remove(int position) {
		queue.remove(position);
	}

	@Override
	public synchronized void removeAll() {
		queue.clear();
	}
}
