// Stand-in for the AMap search SDK: POI keyword search in the list in com.amap.api.services.core.Places.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	private final Query query;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	// Answers on the main thread after this returns, with rCode 0 and the query's page of matches (maybe empty).
	public void searchPOIAsyn() {
		// This searches only the fixed list in Places and sends no request; the real search asks
		// the AMap POI service.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				List<String[]> found = Places.find(query.keyword, query.city);
				ArrayList<PoiItem> page = new ArrayList<PoiItem>();
				for (int i = query.pageNum * query.pageSize; i < found.size() && page.size() < query.pageSize; i++) {
					page.add(new PoiItem(Places.point(found.get(i)), found.get(i)[0]));
				}
				listener.onPoiSearched(new PoiResult(query, page), 0);
			}
		});
	}

	public static class Query {
		final String keyword;
		final String city;
		int pageNum;
		int pageSize = 20;

		public Query(String keyword, String category, String city) {
			// The category is ignored here; the real query limits its results to that category.
			this.keyword = keyword;
			this.city = city;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}
	}

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}
}
