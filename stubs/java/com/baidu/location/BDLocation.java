// Stand-in for Baidu location's BDLocation (a device service, not rebuilt): the place the setting kfw.location names.
package com.baidu.location;

public class BDLocation {
	private final String city;
	private final double latitude;
	private final double longitude;

	BDLocation(String city, double latitude, double longitude) {
		this.city = city;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/** The place in the system property kfw.location ("city,latitude,longitude"), or null when it is unset. */
	static BDLocation fromSetting() {
		String setting = System.getProperty("kfw.location");
		if (setting == null || setting.trim().length() == 0) {
			return null;
		}
		String[] parts = setting.split(",");
		return new BDLocation(parts[0].trim(), Double.parseDouble(parts[1].trim()), Double.parseDouble(parts[2].trim()));
	}

	public String getCity() {
		return city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
