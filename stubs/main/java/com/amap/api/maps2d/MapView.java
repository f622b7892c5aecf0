// Stand-in for the AMap map SDK: the map view, a plain background that draws no map; its AMap keeps what it is given.
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

/**
 * This view only paints a flat background and draws no map tiles, markers or overlays; the real
 * MapView renders the map.
 */
public class MapView extends View {
	private final AMap map = new AMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE8E4D8);
	}

	public AMap getMap() {
		return map;
	}

	/**
	 * This does nothing in this stub, like the other lifecycle methods below; the real MapView
	 * needs these calls forwarded to manage its map.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}
}
