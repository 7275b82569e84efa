// Stand-in for Baidu location's BDLocationListener (a device service, not rebuilt): only the method the app implements.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
