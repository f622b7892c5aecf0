// Stand-in for the AMap map SDK: a route overlay, kept in the AMap's overlay list; nothing is drawn.
package com.amap.api.maps2d.overlay;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public class RouteOverlay {
	private final AMap map;
	private final LatLonPoint start, target;

	RouteOverlay(AMap map, LatLonPoint start, LatLonPoint target) {
		this.map = map;
		this.start = start;
		this.target = target;
	}

	/**
	 * This only records the overlay in the AMap's list; the real overlay draws the route's lines
	 * and markers on the map.
	 */
	public void addToMap() {
		if (!map.getOverlays().contains(this)) {
			map.getOverlays().add(this);
		}
	}

	public void removeFromMap() {
		map.getOverlays().remove(this);
	}

	// Centres the camera on the route and zooms so that about 1440 px (256 px a tile) hold its larger span.
	public void zoomToSpan() {
		double span = Math.max(Math.abs(start.getLatitude() - target.getLatitude()),
				Math.abs(start.getLongitude() - target.getLongitude()));
		map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng((start.getLatitude() + target.getLatitude()) / 2,
				(start.getLongitude() + target.getLongitude()) / 2)));
		map.moveCamera(CameraUpdateFactory.zoomTo((float) Math.max(3, Math.min(18,
				Math.floor(Math.log(1440 / Math.max(span, 1e-6)) / Math.log(2))))));
	}
}
