/* Stand-in for ShareSDK, which no registry serves as a jar: only the members this app calls. */
package cn.sharesdk.onekeyshare;

import android.content.Context;

/** The one-key share sheet. No platform can be reached here, so show() opens nothing. */
public class OnekeyShare {

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setLatitude(float latitude) {
	}

	public void setLongitude(float longitude) {
	}

	public void setSilent(boolean silent) {
	}

	public void setPlatform(String platform) {
	}

	public void disableSSOWhenAuthorize() {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
	}

	public void show(Context context) {
	}
}
