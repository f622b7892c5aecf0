// Stand-in for the AMap search SDK: a POI's details; nothing asks for them.
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
