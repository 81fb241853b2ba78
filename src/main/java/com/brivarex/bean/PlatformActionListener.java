/*
 * Callbacks that report how an action on a Platform ended (completion with a data map, error, or
 * cancel), keyed by an action code such as ACTION_USER_INFOR.
 */
package com.brivarex.bean;

import java.util.HashMap;

public interface PlatformActionListener {
	
	void onComplete(Platform platform, int action, HashMap<String, Object> data);
	
	void onError(Platform platform, int action, Throwable t);
	
	void onCancel(Platform platform, int action);
	
}
