// Stand-in for the AMap map SDK: makes marker icons.
package com.amap.api.maps2d.model;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor defaultMarker() {
		return new BitmapDescriptor();
	}
}
