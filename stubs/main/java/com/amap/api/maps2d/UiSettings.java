// Stand-in for the AMap map SDK: map control settings; there are no controls to place.
package com.amap.api.maps2d;

public class UiSettings {
	/**
	 * This ignores the position here; the real one moves the zoom buttons.
	 */
	public void setZoomPosition(int position) {
	}
}
