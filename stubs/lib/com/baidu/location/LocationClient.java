/*
 * Stand-in for the Baidu location SDK's LocationClient: start() reads the device's last known position from
 * Android's LocationManager (the newest over all its providers), looks up province, city and address with
 * Android's Geocoder when one is present, and hands the result to the registered listeners on the calling
 * thread. When the device has no position yet, it asks the LocationManager's enabled providers for updates and
 * hands each new position to the listeners on the main thread until stop() is called.
 */
package com.baidu.location;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

public class LocationClient {
	private final Context mContext;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationListener updates;

	public LocationClient(Context context) {
		mContext = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		Location location = lastKnownLocation();
		if (location != null) {
			deliver(location);
		} else if (updates == null) {
			updates = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					deliver(location);
				}
			};
			LocationManager manager = manager();
			for (String provider : manager.getProviders(true)) {
				try {
					manager.requestLocationUpdates(provider, 0, 0, updates, Looper.getMainLooper());
				} catch (SecurityException e) {
					// no permission for this provider
				}
			}
		}
	}

	/** Ends the updates that start() asked for. */
	public void stop() {
		if (updates != null) {
			manager().removeUpdates(updates);
			updates = null;
		}
	}

	private LocationManager manager() {
		return (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
	}

	private void deliver(Location location) {
		String province = null;
		String city = null;
		String addrStr = null;
		if (Geocoder.isPresent()) {
			try {
				List<Address> addresses = new Geocoder(mContext).getFromLocation(location.getLatitude(),
						location.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					Address address = addresses.get(0);
					province = address.getAdminArea();
					city = address.getLocality();
					addrStr = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
				}
			} catch (IOException e) {
				// no address for this position: the coordinates are reported alone
			}
		}
		BDLocation result = new BDLocation(location.getLatitude(), location.getLongitude(), province, city,
				addrStr);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(result);
		}
	}

	private Location lastKnownLocation() {
		LocationManager manager = manager();
		Location best = null;
		for (String provider : manager.getProviders(false)) {
			try {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			} catch (SecurityException e) {
				// no permission for this provider
			}
		}
		return best;
	}
}
