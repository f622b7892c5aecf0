// Stand-in for the AMap map SDK: a marker icon; none is drawn.
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
}
