// Stand-in for the Baidu location SDK (com.baidu.location): one location fix, filled by LocationClient.
package com.baidu.location;

public class BDLocation {

	double latitude;
	double longitude;
	float radius;
	float derect;
	String addrStr;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public float getDerect() {
		return derect;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
