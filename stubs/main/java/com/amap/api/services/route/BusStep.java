// Stand-in for the AMap search SDK: one bus step, a walk and then a ride (either may be null).
package com.amap.api.services.route;

import java.io.Serializable;

public class BusStep implements Serializable {
	private final RouteBusWalkItem walk;
	private final RouteBusLineItem busLine;

	BusStep(RouteBusWalkItem walk, RouteBusLineItem busLine) {
		this.walk = walk;
		this.busLine = busLine;
	}

	public RouteBusWalkItem getWalk() {
		return walk;
	}

	public RouteBusLineItem getBusLine() {
		return busLine;
	}
}
