// Stand-in for the AMap map SDK: a marker kept by the AMap; nothing is drawn.
package com.amap.api.maps2d.model;

public class Marker {
	private final LatLng position;

	public Marker(MarkerOptions options) {
		position = options.position;
	}

	public LatLng getPosition() {
		return position;
	}

	/**
	 * This does nothing in this stub; the real marker opens its info window.
	 */
	public void showInfoWindow() {
	}
}
