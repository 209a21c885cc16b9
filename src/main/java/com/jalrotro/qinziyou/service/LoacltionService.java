/*
 * Runs a one-shot lookup on a background thread: it takes the last known location, reverse
 * geocodes it to a city name and broadcasts the name if one is found. The service then stops
 * itself.
 */
package com.jalrotro.qinziyou.service;

import android.app.Service;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;

import com.jalrotro.qinziyou.api.ApiClient;

import java.util.List;
import java.util.Locale;

/**
 * Finds the device's city from the last known network or GPS location and broadcasts it as
 * ApiClient.BAIDU_LOCAL_BROAD with the extra city_name.
 */
public class LoacltionService extends Service {

	private Geocoder geocoder;

	@Override
	public void onCreate() {
		super.onCreate();
		geocoder = new Geocoder(this, Locale.CHINA);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Geocoding can block on the network, so the work runs off the main thread.
		new Thread() {
			public void run() {
				String city = findCity();
				if (city != null)
					sendBroadcast(new Intent(ApiClient.BAIDU_LOCAL_BROAD).putExtra("city_name", city));
				// Stops after one attempt whether or not a city was found.
				stopSelf();
			}
		}.start();
		// Not sticky: if the process is killed, the system does not restart the service to try
		// again.
		return START_NOT_STICKY;
	}

	private String findCity() {
		try {
			LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
			Location loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			// Falls back to GPS only when no network fix is cached; no new fix is requested.
			if (loc == null)
				loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (loc == null)
				return null;
			List<Address> list = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
			if (list == null || list.isEmpty())
				return null;
			Address a = list.get(0);
			// Locality is preferred; when it is absent, the sub-admin area is used, which can also
			// be null.
			return a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
		} catch (Exception e) {
			// Any failure, including a missing location permission or a geocoder error, yields
			// null and so no broadcast.
			e.printStackTrace();
			return null;
		}
	}
}
