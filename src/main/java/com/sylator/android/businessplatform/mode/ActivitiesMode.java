/*
 * Pairs two independent lists of BarActivityMode, activity_list and activity_history. Both stay
 * null until their setters run, and each getter returns the stored list itself, so edits made
 * through it change this object.
 */
package com.sylator.android.businessplatform.mode;

import java.util.List;

public class ActivitiesMode {
	
	private List<BarActivityMode> activity_list;
	private List<BarActivityMode> activity_history;

	public ActivitiesMode() {
	}

	public List<BarActivityMode> getActivity_list() {
		return activity_list;
	}

	public void setActivity_list(List<BarActivityMode> activity_list) {
		this.activity_list = activity_list;
	}

	public List<BarActivityMode> getActivity_history() {
		return activity_history;
	}

	public void setActivity_history(List<BarActivityMode> activity_history) {
		this.activity_history = activity_history;
	}
	
}
