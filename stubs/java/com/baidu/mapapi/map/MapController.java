// Stand-in for the Baidu map SDK's MapController: keeps the map's centre and zoom.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private GeoPoint center;
	private float zoom = 12;
	private boolean clickEnabled;

	public void enableClick(boolean enable) {
		clickEnabled = enable;
	}

	public boolean isClickEnabled() {
		return clickEnabled;
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
	}

	public void setCenter(GeoPoint center) {
		this.center = center;
	}

	/** No renderer, so the move is immediate. */
	public void animateTo(GeoPoint center) {
		this.center = center;
	}

	public GeoPoint getCenter() {
		return center;
	}

	public float getZoom() {
		return zoom;
	}
}
