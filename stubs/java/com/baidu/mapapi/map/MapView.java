// Stand-in for the Baidu map SDK's MapView. No map is drawn: it keeps its overlays, its centre
// and zoom (through its MapController) and the child views added to it, such as a bubble.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	private final MapController controller = new MapController();
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private boolean zoomControls;
	private boolean paused;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public void setBuiltInZoomControls(boolean on) {
		zoomControls = on;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void refresh() {
		invalidate();
	}

	public void destroy() {
		overlays.clear();
		removeAllViews();
	}

	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
	}

	public GeoPoint getMapCenter() {
		return controller.getCenter();
	}

	public float getZoomLevel() {
		return controller.getZoom();
	}

	public boolean isBuiltInZoomControls() {
		return zoomControls;
	}

	public boolean isPaused() {
		return paused;
	}

	/**
	 * A tap at pt as the map library delivers it: each ItemizedOverlay, last added first, gets
	 * onTap(pt, this), then onTap(index) for its item at pt, if any.
	 */
	public boolean dispatchTap(GeoPoint pt) {
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (!(overlays.get(i) instanceof ItemizedOverlay)) {
				continue;
			}
			ItemizedOverlay<?> o = (ItemizedOverlay<?>) overlays.get(i);
			boolean handled = o.onTap(pt, this);
			for (int j = 0; j < o.size(); j++) {
				if (pt.equals(o.getItem(j).getPoint())) {
					return o.onTap(j);
				}
			}
			if (handled) {
				return true;
			}
		}
		return false;
	}

	public static class LayoutParams extends FrameLayout.LayoutParams {
		public static final int BOTTOM_CENTER = 81;

		public GeoPoint point;
		public int x;
		public int y;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			// With NO_GRAVITY the FrameLayout places the child at its top-left, so point, x, y and
			// alignment have no effect here. The Baidu map places such a child at the point,
			// offset by x and y.
			super(width, height, Gravity.NO_GRAVITY);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}
}
