/*
 * Stand-in for the AMap (Gaode) search SDK (com.amap.api.services.geocoder.GeocodeSearch): address
 * lookups handed on to the system Geocoder. The answer reaches the listener on the main thread;
 * rCode 0 is success, with the places found (possibly none); a failed lookup answers with a null
 * result and ERROR_LOOKUP.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
	private static final int MAX_RESULTS = 10;
	static final int ERROR_LOOKUP = 1;

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private final Geocoder geocoder;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
		geocoder = new Geocoder(context.getApplicationContext());
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	/** Looks the address up; the listener set when the answer comes gets it. */
	public void getFromLocationNameAsyn(final GeocodeQuery query) {
		String city = query.getCity();
		String name = query.getLocationName();
		final String location = city == null || city.length() == 0 || name.startsWith(city)
				? name : city + name;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			geocoder.getFromLocationName(location, MAX_RESULTS, new Geocoder.GeocodeListener() {
				@Override
				public void onGeocode(List<Address> places) {
					answer(query, places);
				}

				@Override
				public void onError(String errorMessage) {
					answer(query, null);
				}
			});
		} else {
			new Thread() {
				@Override
				public void run() {
					List<Address> places = null;
					try {
						places = geocoder.getFromLocationName(location, MAX_RESULTS);
					} catch (IOException e) {
						// answered as a failed lookup
					}
					answer(query, places);
				}
			}.start();
		}
	}

	private void answer(GeocodeQuery query, List<Address> places) {
		final GeocodeResult result;
		final int rCode;
		if (places == null) {
			result = null;
			rCode = ERROR_LOOKUP;
		} else {
			List<GeocodeAddress> addresses = new ArrayList<GeocodeAddress>();
			for (Address place : places) {
				if (place.hasLatitude() && place.hasLongitude()) {
					addresses.add(new GeocodeAddress(new LatLonPoint(place
							.getLatitude(), place.getLongitude())));
				}
			}
			result = new GeocodeResult(query, addresses);
			rCode = 0;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGeocodeSearched(result, rCode);
				}
			}
		});
	}
}
