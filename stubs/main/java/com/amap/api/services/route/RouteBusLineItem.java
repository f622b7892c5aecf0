// Stand-in for the AMap search SDK: the bus line ridden in a bus step.
package com.amap.api.services.route;

import java.io.Serializable;

public class RouteBusLineItem implements Serializable {
	private final String busLineName;

	RouteBusLineItem(String busLineName) {
		this.busLineName = busLineName;
	}

	public String getBusLineName() {
		return busLineName;
	}
}
