// Stand-in for Baidu's location SDK class com.baidu.location.LocationClient (not served by a
// registry), a plain device stand-in: the fix is the device's last known position from Android's
// LocationManager (network, and GPS when the option opens it), handed to the listeners on the main
// looper, once per requestLocation and then every scan span while started. With no known position
// the listeners get nothing.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			deliverFix();
			if (started && option.scanSpan >= 1000) {
				main.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	/** The SDK's access key; the device stand-in needs none. */
	public void setAK(String key) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		if (option.scanSpan >= 1000) {
			main.postDelayed(scan, option.scanSpan);
		}
	}

	public boolean isStarted() {
		return started;
	}

	public void requestLocation() {
		if (started) {
			main.post(new Runnable() {
				@Override
				public void run() {
					deliverFix();
				}
			});
		}
	}

	public void stop() {
		started = false;
		main.removeCallbacks(scan);
	}

	private void deliverFix() {
		if (!started) {
			return;
		}
		Location last = lastKnownLocation();
		if (last == null) {
			return;
		}
		BDLocation location = new BDLocation(last.getLatitude(), last.getLongitude(), last.getAccuracy());
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}

	private Location lastKnownLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		Location best = null;
		List<String> providers = new ArrayList<String>();
		if (option.openGps) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		providers.add(LocationManager.NETWORK_PROVIDER);
		for (String provider : providers) {
			try {
				Location candidate = manager.getLastKnownLocation(provider);
				if (candidate != null && (best == null || candidate.getTime() > best.getTime())) {
					best = candidate;
				}
			} catch (SecurityException e) {
				// no location permission: no fix from this provider
			} catch (IllegalArgumentException e) {
				// the device has no such provider
			}
		}
		return best;
	}
}
