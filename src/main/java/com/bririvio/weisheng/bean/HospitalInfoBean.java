package com.bririvio.weisheng.bean;

import java.io.Serializable;

/**
 * 导航医院 (hospital_list_nav row); latitude/longitude in degrees, distance in whole metres.
 */
public class HospitalInfoBean implements Serializable {
	private static final long serialVersionUID = 4472372156980035837L;

	private String hid;
	private String title;
	private String alias;
	private String address;
	private String tel;
	private String thumb;
	private String abstracts;
	private String latitude;
	private String longitude;
	private String distance;

	public String getHid() {
		return hid;
	}
	public String getTitle() {
		return title;
	}
	public String getAlias() {
		return alias;
	}
	public String getAddress() {
		return address;
	}
	public String getTel() {
		return tel;
	}
	public String getThumb() {
		return thumb;
	}
	public String getAbstracts() {
		return abstracts;
	}
	public String getLatitude() {
		return latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public String getDistance() {
		return distance;
	}

	@Override
	public String toString() {
		return "HospitalInfoBean [hid=" + hid + ", title=" + title + ", alias=" + alias + ", address=" + address + ", tel=" + tel + ", thumb=" + thumb + ", abstracts=" + abstracts + ", latitude=" + latitude + ", longitude=" + longitude + ", distance=" + distance + "]";
	}
}
