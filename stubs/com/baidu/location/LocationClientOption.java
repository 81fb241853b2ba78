/* Stand-in for the Baidu Location SDK, which no registry serves as a jar: only the members this app calls. */
package com.baidu.location;

/** The settings are kept but change nothing: the stand-in client reports one place per request. */
public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	public void setScanSpan(int span) {
	}

	public void setOpenGps(boolean open) {
	}

	public void setAddrType(String type) {
	}

	public void disableCache(boolean disable) {
	}

	public void setCoorType(String type) {
	}

	public void setServiceName(String name) {
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setIsNeedAddress(boolean need) {
	}
}
