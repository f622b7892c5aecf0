// Stand-in for the AMap search SDK: walk, bus and drive routes computed from the two points, along an L
// (north or south first, then east or west); a leg follows the road nearest its end and rides the line numbered after
// the road nearest its start (roads as listed in com.amap.api.services.core.Places).
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
	public static final int WalkDefault = 0;
	public static final int DrivingDefault = 0;
	// A leg shorter than this is walked on a bus route.
	private static final int BUS_MIN_METRES = 500;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	// Each answer comes on the main thread after the call returns: rCode 0 with the paths, or 1 and null without both points.
	public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				FromAndTo fromAndTo = query.fromAndTo;
				if (!fromAndTo.isValid()) {
					listener.onWalkRouteSearched(null, 1);
					return;
				}
				List<WalkStep> steps = new ArrayList<WalkStep>();
				for (Leg leg : legs(fromAndTo)) {
					steps.add(leg.walk());
				}
				listener.onWalkRouteSearched(new WalkRouteResult(fromAndTo.from, fromAndTo.to,
						Collections.singletonList(new WalkPath(steps))), 0);
			}
		});
	}

	public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				FromAndTo fromAndTo = query.fromAndTo;
				if (!fromAndTo.isValid()) {
					listener.onDriveRouteSearched(null, 1);
					return;
				}
				List<DriveStep> steps = new ArrayList<DriveStep>();
				for (Leg leg : legs(fromAndTo)) {
					steps.add(new DriveStep(leg.road, "沿" + leg.road + "向" + leg.heading + "行驶" + leg.metres + "米"));
				}
				listener.onDriveRouteSearched(new DriveRouteResult(fromAndTo.from, fromAndTo.to,
						Collections.singletonList(new DrivePath(steps))), 0);
			}
		});
	}

	// One path rides a line a leg (walking the short legs); with two rides, a second path takes one line all the way.
	public void calculateBusRouteAsyn(final BusRouteQuery query) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				FromAndTo fromAndTo = query.fromAndTo;
				if (!fromAndTo.isValid()) {
					listener.onBusRouteSearched(null, 1);
					return;
				}
				List<BusStep> steps = new ArrayList<BusStep>();
				int rides = 0;
				for (Leg leg : legs(fromAndTo)) {
					boolean ride = leg.metres >= BUS_MIN_METRES;
					rides += ride ? 1 : 0;
					steps.add(ride ? leg.ride() : new BusStep(walkItem(leg.walk()), null));
				}
				List<BusPath> paths = new ArrayList<BusPath>();
				paths.add(new BusPath(steps));
				if (rides == 2) {
					paths.add(new BusPath(Collections.singletonList(new Leg(fromAndTo.from, fromAndTo.to).ride())));
				}
				listener.onBusRouteSearched(new BusRouteResult(fromAndTo.from, fromAndTo.to, paths), 0);
			}
		});
	}

	private static RouteBusWalkItem walkItem(WalkStep step) {
		return new RouteBusWalkItem(Collections.singletonList(step));
	}

	private static List<Leg> legs(FromAndTo fromAndTo) {
		LatLonPoint corner = new LatLonPoint(fromAndTo.to.getLatitude(), fromAndTo.from.getLongitude());
		List<Leg> legs = new ArrayList<Leg>();
		for (Leg leg : new Leg[] { new Leg(fromAndTo.from, corner), new Leg(corner, fromAndTo.to) }) {
			if (leg.metres > 0) {
				legs.add(leg);
			}
		}
		return legs;
	}

	private static class Leg {
		final String road, stop, heading;
		final int line, metres;

		Leg(LatLonPoint a, LatLonPoint b) {
			double north = b.getLatitude() - a.getLatitude(), east = b.getLongitude() - a.getLongitude();
			double y = Math.toRadians(north), x = Math.toRadians(east) * Math.cos(Math.toRadians(a.getLatitude() + north / 2));
			metres = (int) Math.round(6371000 * Math.hypot(x, y));
			heading = Math.abs(north) >= Math.abs(east) ? (north > 0 ? "北" : "南") : (east > 0 ? "东" : "西");
			road = Places.name(Places.nearestRoad(b.getLatitude(), b.getLongitude()));
			line = Places.nearestRoad(a.getLatitude(), a.getLongitude()) + 1;
			stop = Places.name(line - 1);
		}

		WalkStep walk() {
			return new WalkStep(road, "沿" + road + "向" + heading + "步行" + metres + "米");
		}

		BusStep ride() {
			return new BusStep(walkItem(new WalkStep(stop, "步行到" + stop + "站")), new RouteBusLineItem(line + "路"));
		}
	}

	public static class FromAndTo {
		final LatLonPoint from, to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}

		boolean isValid() {
			return from != null && to != null;
		}
	}

	public static class WalkRouteQuery {
		final FromAndTo fromAndTo;

		/**
		 * The walk mode is ignored here.
		 */
		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
			this.fromAndTo = fromAndTo;
		}
	}

	public static class BusRouteQuery {
		final FromAndTo fromAndTo;

		/**
		 * The mode, city and night flag are ignored here; the real query plans the bus route with
		 * them.
		 */
		public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
			this.fromAndTo = fromAndTo;
		}
	}

	public static class DriveRouteQuery {
		final FromAndTo fromAndTo;

		/**
		 * The mode, the points to pass, the areas to avoid and the road to avoid are all ignored
		 * here; the real query routes with them.
		 */
		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
				List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
		}
	}

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}
}
