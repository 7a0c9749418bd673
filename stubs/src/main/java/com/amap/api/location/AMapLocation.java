/*
 * Stand-in for the AMap (Gaode) location SDK (com.amap.api.location.AMapLocation): a position fix of
 * the system's LocationManager together with the place it lies in, as the system Geocoder names it.
 */
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

public class AMapLocation extends Location {
	private String city;
	private String district;
	private String address;

	public AMapLocation(Location location) {
		super(location);
	}

	void setPlace(Address place) {
		city = place.getLocality();
		district = place.getSubLocality();
		address = place.getMaxAddressLineIndex() >= 0 ? place.getAddressLine(0) : null;
	}

	/** The city, or null when the place is not known. */
	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddress() {
		return address;
	}
}
