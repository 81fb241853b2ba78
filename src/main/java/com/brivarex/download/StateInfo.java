/*
 * Holds one url's download state and notifies its Observable observers each time the state is set.
 */
package com.brivarex.download;

import java.util.Observable;

/**
 * 一次下载的状态。状态改变时通知观察者（CallBack）。
 */
public class StateInfo extends Observable {

	public static final int STATE_DOWNLOADING = 0;
	public static final int STATE_COMPLETE = 1;
	public static final int STATE_ERROR = 2;

	public final String url;
	/**
	 * Starts as DOWNLOADING; only setState, which is visible inside this package, changes it.
	 */
	private int state = STATE_DOWNLOADING;

	public StateInfo(String url) {
		this.url = url;
	}

	void setState(int state) {
		this.state = state;
		// setChanged must come first or notifyObservers skips the observers. notifyObservers()
		// passes null as data and calls the observers on the current thread.
		setChanged();
		notifyObservers();
	}

	public boolean isComplete() {
		return state == STATE_COMPLETE;
	}

	public boolean isError() {
		return state == STATE_ERROR;
	}

	@Override
	public String toString() {
		return "StateInfo [url=" + url + ", state=" + state + "]";
	}
}
