/* Stand-in for the Baidu Map SDK, which no registry serves as a jar: only the members this app calls (its 2.x and 3.x calls side by side). */
package com.baidu.mapapi.search;

import java.util.List;

public class MKTransitRouteResult {

	private final MKPlanNode mStart;
	private final List<MKTransitRoutePlan> mPlans;

	MKTransitRouteResult(MKPlanNode start, List<MKTransitRoutePlan> plans) {
		mStart = start;
		mPlans = plans;
	}

	public MKPlanNode getStart() {
		return mStart;
	}

	public MKTransitRoutePlan getPlan(int index) {
		return mPlans.get(index);
	}
}
