/*
 * Carries the activity flag and start time needed before creating a show, through plain getters
 * and setters.
 */
package com.sylator.android.snsplatform.mode;

/**
 *  预创建秀场/晒秀要用到的数据
 */
public class PreShowReleaseItem {
	
	private int has_join_activity;//是否有营销活动 0/1
	private String activity_begin_time;//活动开始时间
	/**
	 * Defaults to no activity and a non-null empty start time; the two-argument constructor stores
	 * whatever it is given, null included.
	 */
	public PreShowReleaseItem(){
		this.has_join_activity = 0;
		this.activity_begin_time = "";
	}
	
	public PreShowReleaseItem(int has_join_activity,
			String activity_begin_time) {
		super();
		this.has_join_activity = has_join_activity;
		this.activity_begin_time = activity_begin_time;
	}

	public int getHas_join_activity() {
		return has_join_activity;
	}
	public void setHas_join_activity(int has_join_activity) {
		this.has_join_activity = has_join_activity;
	}
	public String getActivity_begin_time() {
		return activity_begin_time;
	}
	public void setActivity_begin_time(String activity_begin_time) {
		this.activity_begin_time = activity_begin_time;
	}

	@Override
	public String toString() {
		return "PreShowReleaseItem [has_join_activity=" + has_join_activity
				+ ", activity_begin_time=" + activity_begin_time + "]";
	}
	
	
}
