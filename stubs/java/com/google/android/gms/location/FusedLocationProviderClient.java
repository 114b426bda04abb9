// Stand-in for the Google Play services fused location client: updates come from the platform LocationManager (GPS and network providers).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Each callback holds one platform listener, shared by all clients: requesting again with the same
 * callback replaces its earlier request.
 */
public class FusedLocationProviderClient {

	private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

	private static final Map<LocationCallback, android.location.LocationListener> listeners = new HashMap<LocationCallback, android.location.LocationListener>();

	private final LocationManager locationManager;

	FusedLocationProviderClient(Context context) {
		locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public void requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
		removeLocationUpdates(callback);
		android.location.LocationListener listener = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
			}
		};
		synchronized (listeners) {
			listeners.put(callback, listener);
		}
		for (String provider : PROVIDERS) {
			if (locationManager.getAllProviders().contains(provider)) {
				locationManager.requestLocationUpdates(provider, request.getInterval(), 0, listener, looper);
			}
		}
	}

	public void removeLocationUpdates(LocationCallback callback) {
		android.location.LocationListener listener;
		synchronized (listeners) {
			listener = listeners.remove(callback);
		}
		if (listener != null) {
			locationManager.removeUpdates(listener);
		}
	}
}
