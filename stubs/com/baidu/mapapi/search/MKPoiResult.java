/* Stand-in for the Baidu Map SDK, which no registry serves as a jar: only the members this app calls (its 2.x and 3.x calls side by side). */
package com.baidu.mapapi.search;

public class MKPoiResult {

	MKPoiResult() {
	}
}
