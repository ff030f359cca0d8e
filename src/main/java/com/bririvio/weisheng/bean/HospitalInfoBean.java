/*
 * Adds three string fields to Hospital. WSNavigationAdapter reads distance and turns it into a
 * metre or km label.
 */
package com.bririvio.weisheng.bean;

/**
 * 导航医院 (hospital_list_nav row): a Hospital with latitude/longitude in degrees and distance in whole
 * metres.
 */
public class HospitalInfoBean extends Hospital {
	private static final long serialVersionUID = 4472372156980035837L;

	private String latitude;
	private String longitude;
	private String distance;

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
		// The inherited fields are private in Hospital, so they are read through getters here. The
		// feature list is left out of the text.
		return "HospitalInfoBean [hid=" + getHid() + ", title=" + getTitle() + ", alias=" + getAlias()
				+ ", address=" + getAddress() + ", tel=" + getTel() + ", thumb=" + getThumb() + ", abstracts="
				+ getAbstracts() + ", latitude=" + latitude + ", longitude=" + longitude + ", distance=" + distance + "]";
	}
}
