// Stand-in for the AMap search SDK: a reverse geocode's answer; nothing asks for one.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
