/*
 * Stand-in for the AMap (Gaode) search SDK (com.amap.api.services.geocoder.RegeocodeResult): the
 * result type of a reverse lookup. The app makes no reverse lookups through GeocodeSearch, so none
 * is ever produced; the type is part of OnGeocodeSearchListener.
 */
package com.amap.api.services.geocoder;

public class RegeocodeResult {
	private RegeocodeResult() {
	}
}
