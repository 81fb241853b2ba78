/*
 * Plain holder for the splash-screen advert: image address, advert version, a show flag and a
 * begin and end time, with getters, setters and a toString for logging.
 */
package com.sylator.android.common.mode;

//闪屏mode
public class LaunchMode {
	private String img_url; //首页广告图片地址

	private String ad_new_version;

	/**
	 * Kept as an int flag rather than a boolean, so callers compare its value themselves.
	 */
	private int is_show; //是否显示
	
	/**
	 * Both time fields are public as well as having accessors, so they can change without going
	 * through the setters.
	 */
	public long begin_time;
	
	public long end_time;

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getAd_new_version() {
		return ad_new_version;
	}

	public void setAd_new_version(String ad_new_version) {
		this.ad_new_version = ad_new_version;
	}

	public int getIs_show() {
		return is_show;
	}

	public void setIs_show(int is_show) {
		this.is_show = is_show;
	}

	public long getBegin_time() {
		return begin_time;
	}

	public void setBegin_time(long begin_time) {
		this.begin_time = begin_time;
	}

	public long getEnd_time() {
		return end_time;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}

	@Override
	public String toString() {
		return "LaunchMode [img_url=" + img_url + ", ad_new_version="
				+ ad_new_version + ", is_show=" + is_show + ", begin_time="
				+ begin_time + ", end_time=" + end_time + "]";
	}


	

}
