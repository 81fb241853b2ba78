/* Stand-in for ShareSDK, which no registry serves as a jar: only the members this app calls. */
package cn.sharesdk.framework;

/** The stored account of a platform. Signing in never succeeds here, so none is ever stored. */
public class PlatformDb {

	PlatformDb() {
	}

	public String getToken() {
		return null;
	}

	public String getUserId() {
		return null;
	}

	public String getUserName() {
		return null;
	}

	public String getUserIcon() {
		return null;
	}
}
