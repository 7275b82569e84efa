// Stand-in for Baidu location's LocationClient (a device service, not rebuilt): reports the place the system property kfw.location names ("city,latitude,longitude"), nothing when it is unset.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * start() and, while started, requestLocation() each post one report to the main thread;
 * it reaches every listener registered by then, unless stop() came first.
 */
public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;
	private boolean pending;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			pending = false;
			BDLocation location = BDLocation.fromSetting();
			if (!started || location == null) {
				return;
			}
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				if (started) {
					listener.onReceiveLocation(location);
				}
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void requestLocation() {
		if (started && !pending) {
			pending = true;
			handler.post(report);
		}
	}

	public void stop() {
		started = false;
		pending = false;
		handler.removeCallbacks(report);
	}
}
