/* Stand-in for the Baidu Location SDK, which no registry serves as a jar: only the members this app calls. */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
