// Stand-in for the AMap location SDK: a fix with its city code and error (code 0 when the fix is good).
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
	private final String cityCode;
	private final AMapLocException exception;

	public AMapLocation(double latitude, double longitude, String cityCode, int errorCode) {
		super("lbs");
		setLatitude(latitude);
		setLongitude(longitude);
		this.cityCode = cityCode;
		exception = new AMapLocException(errorCode);
	}

	public String getCityCode() {
		return cityCode;
	}

	public AMapLocException getAMapException() {
		return exception;
	}
}
