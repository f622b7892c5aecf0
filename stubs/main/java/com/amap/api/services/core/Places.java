// Stand-in for the AMap search SDK: the places that geocoding, POI search and route planning answer from.
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class Places {
	// name|address|city|latitude|longitude; names ending in 路 or 街 are roads.
	private static final String[] ROWS = {
			"北京|北京市|北京|39.90|116.40",
			"朝阳区|北京市朝阳区|北京|39.92|116.44",
			"东城区|北京市东城区|北京|39.93|116.42",
			"三里屯|北京市朝阳区三里屯|北京|39.937|116.455",
			"国贸|北京市朝阳区国贸|北京|39.909|116.461",
			"王府井|北京市东城区王府井|北京|39.915|116.411",
			"依恋风尚三里屯店|北京市朝阳区三里屯路19号|北京|39.937|116.455",
			"踏步三里屯店|北京市朝阳区三里屯路11号|北京|39.935|116.454",
			"思派国贸店|北京市朝阳区建国门外大街1号|北京|39.909|116.461",
			"依恋风尚王府井店|北京市东城区王府井大街138号|北京|39.915|116.411",
			"天安门|北京市东城区长安街|北京|39.908|116.397",
			"北京站|北京市东城区毛家湾胡同甲13号|北京|39.903|116.427",
			"工人体育场|北京市朝阳区工人体育场北路|北京|39.930|116.447",
			"三里屯路|北京市朝阳区三里屯路|北京|39.936|116.455",
			"工人体育场北路|北京市朝阳区工人体育场北路|北京|39.933|116.445",
			"东三环中路|北京市朝阳区东三环中路|北京|39.915|116.461",
			"建国门外大街|北京市朝阳区建国门外大街|北京|39.908|116.445",
			"长安街|北京市东城区长安街|北京|39.907|116.404",
			"王府井大街|北京市东城区王府井大街|北京|39.914|116.411",
			"朝阳门外大街|北京市朝阳区朝阳门外大街|北京|39.924|116.440",
			"上海|上海市|上海|31.23|121.47",
			"黄浦区|上海市黄浦区|上海|31.23|121.48",
			"美秀南京东路店|上海市黄浦区南京东路800号|上海|31.238|121.480",
			"外滩|上海市黄浦区中山东一路|上海|31.240|121.490",
			"人民广场|上海市黄浦区人民大道|上海|31.232|121.475",
			"上海火车站|上海市静安区秣陵路303号|上海|31.250|121.456",
			"南京东路|上海市黄浦区南京东路|上海|31.238|121.478",
			"中山东一路|上海市黄浦区中山东一路|上海|31.240|121.490",
			"西藏中路|上海市黄浦区西藏中路|上海|31.232|121.477",
			"延安东路|上海市黄浦区延安东路|上海|31.229|121.482" };

	private Places() {
	}

	// Rows of the city ("" for all) whose name or address holds the text or is held in it, best match first.
	public static List<String[]> find(String text, String city) {
		final String query = text == null ? "" : text.trim();
		List<String[]> found = new ArrayList<String[]>();
		if (query.length() == 0) {
			return found;
		}
		for (String row : ROWS) {
			String[] place = row.split("\\|");
			boolean inCity = city == null || city.length() == 0 || place[2].startsWith(city) || city.startsWith(place[2]);
			if (inCity && score(place, query) > 0) {
				found.add(place);
			}
		}
		Collections.sort(found, new Comparator<String[]>() {
			@Override
			public int compare(String[] a, String[] b) {
				return score(b, query) - score(a, query);
			}
		});
		return found;
	}

	// The text holding a whole name or address scores its length + 1; a name or address holding the text, the text's length.
	private static int score(String[] place, String text) {
		int best = 0;
		for (int i = 0; i < 2; i++) {
			if (text.contains(place[i])) {
				best = Math.max(best, place[i].length() + 1);
			} else if (place[i].contains(text)) {
				best = Math.max(best, text.length());
			}
		}
		return best;
	}

	public static LatLonPoint point(String[] place) {
		return new LatLonPoint(Double.parseDouble(place[3]), Double.parseDouble(place[4]));
	}

	// The row of the road nearest to a point.
	public static int nearestRoad(double latitude, double longitude) {
		int nearest = -1;
		double best = Double.MAX_VALUE;
		for (int i = 0; i < ROWS.length; i++) {
			String[] place = ROWS[i].split("\\|");
			double d = Math.hypot(Double.parseDouble(place[3]) - latitude, Double.parseDouble(place[4]) - longitude);
			if ((place[0].endsWith("路") || place[0].endsWith("街")) && d < best) {
				best = d;
				nearest = i;
			}
		}
		return nearest;
	}

	public static String name(int row) {
		return ROWS[row].split("\\|")[0];
	}
}
