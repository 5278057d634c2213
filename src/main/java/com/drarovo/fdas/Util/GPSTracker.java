/*
 * Reads the position the location service already has cached and never asks for a new fix. The GPS
 * provider is tried first and the network provider second, and any result is also copied into the
 * public latitude and longitude fields.
 */
package com.drarovo.fdas.Util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position, from GPS or else from the network provider.
 */
public class GPSTracker {

	private Context context;
	public double latitude;
	public double longitude;

	public GPSTracker(Context context) {
		this.context = context;
	}

	public Location getLocation() {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		try {
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
		return location;
	}
}
