/*
 * Stand-in for the AMap (Gaode) location SDK (com.amap.api.location.LocationManagerProxy). Fixes
 * come from the system LocationManager: AMap's network positioning ("lbs") is the network provider,
 * other provider names are used as they are, and setGpsEnable(true) adds the GPS provider to network
 * requests. Each fix is handed on as an AMapLocation whose city, district and address come from
 * the system Geocoder.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocationManagerProxy {
	private final LocationManager locationManager;
	private final Geocoder geocoder;
	private final List<Fix> fixes = new ArrayList<Fix>();
	private boolean gpsEnable;

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		geocoder = new Geocoder(context.getApplicationContext());
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/** Fixes from provider go to listener; a listener asking again replaces its request. */
	public void requestLocationData(String provider, long minTime,
			float minDistance, AMapLocationListener listener) {
		removeUpdates(listener);
		if (LocationProviderProxy.AMapNetwork.equals(provider)) {
			request(LocationManager.NETWORK_PROVIDER, true, minTime, minDistance, listener);
			if (gpsEnable) {
				request(LocationManager.GPS_PROVIDER, true, minTime, minDistance, listener);
			}
		} else {
			request(provider, false, minTime, minDistance, listener);
		}
	}

	public void requestLocationUpdates(String provider, long minTime,
			float minDistance, AMapLocationListener listener) {
		requestLocationData(provider, minTime, minDistance, listener);
	}

	/** Whether network requests also use GPS. */
	public void setGpsEnable(boolean enable) {
		gpsEnable = enable;
		for (Fix fix : new ArrayList<Fix>(fixes)) {
			if (fix.network && LocationManager.NETWORK_PROVIDER.equals(fix.provider)) {
				Fix gps = find(fix.listener, LocationManager.GPS_PROVIDER);
				if (enable && gps == null) {
					request(LocationManager.GPS_PROVIDER, true, fix.minTime,
							fix.minDistance, fix.listener);
				} else if (!enable && gps != null) {
					locationManager.removeUpdates(gps);
					fixes.remove(gps);
				}
			}
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		Iterator<Fix> it = fixes.iterator();
		while (it.hasNext()) {
			Fix fix = it.next();
			if (fix.listener == listener) {
				locationManager.removeUpdates(fix);
				it.remove();
			}
		}
	}

	/** Stops every request of this proxy. */
	public void destory() {
		for (Fix fix : fixes) {
			locationManager.removeUpdates(fix);
		}
		fixes.clear();
	}

	private void request(String provider, boolean network, long minTime,
			float minDistance, AMapLocationListener listener) {
		// a provider the device lacks gives no fixes
		if (!locationManager.getAllProviders().contains(provider)) {
			return;
		}
		Fix fix = new Fix(provider, network, minTime, minDistance, listener);
		fixes.add(fix);
		locationManager.requestLocationUpdates(provider, minTime, minDistance,
				fix, Looper.getMainLooper());
	}

	private Fix find(AMapLocationListener listener, String provider) {
		for (Fix fix : fixes) {
			if (fix.listener == listener && fix.provider.equals(provider)) {
				return fix;
			}
		}
		return null;
	}

	/** One system registration of a listener's request. */
	private class Fix implements LocationListener {
		final String provider;
		final boolean network;
		final long minTime;
		final float minDistance;
		final AMapLocationListener listener;

		Fix(String provider, boolean network, long minTime, float minDistance,
				AMapLocationListener listener) {
			this.provider = provider;
			this.network = network;
			this.minTime = minTime;
			this.minDistance = minDistance;
			this.listener = listener;
		}

		@Override
		public void onLocationChanged(Location location) {
			AMapLocation aLocation = new AMapLocation(location);
			if (Geocoder.isPresent()) {
				try {
					List<Address> places = geocoder.getFromLocation(
							location.getLatitude(), location.getLongitude(), 1);
					if (places != null && !places.isEmpty()) {
						aLocation.setPlace(places.get(0));
					}
				} catch (IOException e) {
					// the fix is handed on without its place
				}
			}
			listener.onLocationChanged(aLocation);
		}

		@Override
		public void onProviderEnabled(String provider) {
			listener.onProviderEnabled(provider);
		}

		@Override
		public void onProviderDisabled(String provider) {
			listener.onProviderDisabled(provider);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			listener.onStatusChanged(provider, status, extras);
		}
	}
}
