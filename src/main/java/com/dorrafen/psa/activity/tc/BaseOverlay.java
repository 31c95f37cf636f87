package com.dorrafen.psa.activity.tc;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts a group of overlays (given by getOverlayOptions) on a Baidu map, takes them off again and
 * zooms the map so all its markers show. Subclasses handle the marker and polyline clicks.
 */
public abstract class BaseOverlay implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {

	protected BaiduMap baiduMap;
	private List<OverlayOptions> overlayOptionList;
	protected List<Overlay> overlayList;

	public BaseOverlay(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
		overlayOptionList = new ArrayList<OverlayOptions>();
		overlayList = new ArrayList<Overlay>();
	}

	/**
	 * The overlays to draw, or null for none.
	 */
	public abstract List<OverlayOptions> getOverlayOptions();

	/**
	 * This replaces the overlays instead of adding to them: earlier ones are removed first, so two
	 * calls leave one copy. A null option list only clears the map.
	 */
	public final void addToMap() {
		if (baiduMap == null) {
			return;
		}
		removeFromMap();
		List<OverlayOptions> options = getOverlayOptions();
		if (options != null) {
			overlayOptionList.addAll(options);
		}
		for (OverlayOptions option : overlayOptionList) {
			// Each Overlay returned by the map is kept so that removeFromMap can take off exactly
			// these.
			overlayList.add(baiduMap.addOverlay(option));
		}
	}

	public final void removeFromMap() {
		if (baiduMap == null) {
			return;
		}
		for (Overlay overlay : overlayList) {
			overlay.remove();
		}
		// Both lists are cleared together so that they stay in step with what is on the map.
		overlayOptionList.clear();
		overlayList.clear();
	}

	/**
	 * Zooms the map to the markers of this overlay, keeping the given padding (px) free.
	 */
	public void zoomToFit(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
		if (baiduMap == null || overlayList.isEmpty()) {
			return;
		}
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		boolean any = false;
		// Only markers count toward the bounds. With none, e.g. polylines only, the map view is
		// left unchanged.
		for (Overlay overlay : overlayList) {
			if (overlay instanceof Marker) {
				builder.include(((Marker) overlay).getPosition());
				any = true;
			}
		}
		if (any) {
			baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build(),
					paddingLeft, paddingTop, paddingRight, paddingBottom));
		}
	}
}
