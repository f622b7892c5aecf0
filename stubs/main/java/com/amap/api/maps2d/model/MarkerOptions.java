// Stand-in for the AMap map SDK: what a marker is made from.
package com.amap.api.maps2d.model;

public class MarkerOptions {
	LatLng position;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	/**
	 * The icon is ignored here; the real one sets the marker's icon.
	 */
	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}
}
