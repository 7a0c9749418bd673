/*
 * Stand-in for the AMap (Gaode) location SDK (com.amap.api.location.LocationProviderProxy): the
 * name of AMap's network positioning, which LocationManagerProxy serves with the system's network
 * provider.
 */
package com.amap.api.location;

public class LocationProviderProxy {
	public static final String AMapNetwork = "lbs";
}
