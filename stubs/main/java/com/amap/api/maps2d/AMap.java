// Stand-in for the AMap map SDK: the map's state (markers, camera, route overlays), kept so a screen can be read; nothing is drawn.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Object> overlays = new ArrayList<Object>();
	private CameraPosition camera = new CameraPosition(null, 10);

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void clear() {
		markers.clear();
		overlays.clear();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		camera = new CameraPosition(update.target != null ? update.target : camera.target,
				update.zoom != null ? update.zoom : camera.zoom);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	/**
	 * This returns every added marker, as the live list, whether or not it is in view; the real
	 * call lists only the markers on screen.
	 */
	public List<Marker> getMapScreenMarkers() {
		return markers;
	}

	public List<Object> getOverlays() {
		return overlays;
	}
}
