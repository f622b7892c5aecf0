// Stand-in for the AMap search SDK: geocoding from the list in com.amap.api.services.core.Places.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	// Answers on the main thread after this returns, with rCode 0 (and an empty list when nothing matches).
	public void getFromLocationNameAsyn(final GeocodeQuery query) {
		// This matches only the fixed list in Places and sends no request; the real search asks
		// the AMap geocoding service.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				List<GeocodeAddress> found = new ArrayList<GeocodeAddress>();
				for (String[] place : Places.find(query.locationName, query.city)) {
					found.add(new GeocodeAddress(place[1], Places.point(place)));
				}
				listener.onGeocodeSearched(new GeocodeResult(found), 0);
			}
		});
	}

	public interface OnGeocodeSearchListener {
		void onGeocodeSearched(GeocodeResult result, int rCode);

		void onRegeocodeSearched(RegeocodeResult result, int rCode);
	}
}
