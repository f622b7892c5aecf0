// Stand-in for the AMap map SDK: a bus route overlay.
package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;

public class BusRouteOverlay extends RouteOverlay {
	/**
	 * The context and path are ignored here, so only the two ends are kept.
	 */
	public BusRouteOverlay(Context context, AMap map, BusPath path, LatLonPoint start, LatLonPoint target) {
		super(map, start, target);
	}
}
