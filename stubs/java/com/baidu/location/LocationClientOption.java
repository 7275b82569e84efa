// Stand-in for Baidu location's LocationClientOption (a device service, not rebuilt): takes the options the app sets; the stand-in reports once per request whatever they say, so none is kept.
package com.baidu.location;

public class LocationClientOption {

	public void setOpenGps(boolean openGps) {
	}

	public void setAddrType(String addrType) {
	}

	public void setCoorType(String coorType) {
	}

	public void setProdName(String prodName) {
	}

	public void setScanSpan(int scanSpan) {
	}
}
