/*
 * Turns a Baidu POI search result into at most ten marker options and maps marker taps back to POI
 * positions. getOverlayOptions reads the result stored by setPoiResult. onMarkerClick takes the
 * index saved in a marker's extra bundle and passes it to onPoiItemClick, which subclasses
 * override.
 */
package com.dorrafen.psa.activity.tc;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.search.poi.PoiResult;
import com.dorrafen.psa.R;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay extends com.dorrafen.psa.activity.tc.BaseOverlay {

	private PoiResult poiResult = null;

	public PoiOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	/**
	 * 设置POI搜索结果数据
	 * 
	 * @param result
	 *            设置poi数据
	 */
	public void setPoiResult(PoiResult result) {
		this.poiResult = result;
	}

	/**
	 * 获取POI检索的数据
	 * 
	 * @return
	 *         上次设置过的poi数据
	 */
	public PoiResult getPoiResult() {
		return poiResult;
	}

	/**
	 * 生成POI标记的覆盖物选项（最多10个）
	 * 
	 * @return 覆盖物选项
	 */
	@Override
	public final List<OverlayOptions> getOverlayOptions() {
		// Returns null, not an empty list, when no result or no POI list is set.
		if (poiResult == null || poiResult.getAllPoi() == null) {
			return null;
		}
		List<OverlayOptions> markerList = new ArrayList<OverlayOptions>();
		int nn = 0;
		for (int ss = 0; ss < poiResult.getAllPoi().size(); ss++) {
			// Only POIs that have a location count toward the cap of ten.
			if (nn >= 10) {
				break;
			}
			if (poiResult.getAllPoi().get(ss).location == null) {
				continue;
			}
			nn++;
			Bundle bundle = new Bundle();
			// This is the index in the full POI list, not the marker count. If POI 0 has no
			// location, the first marker carries index 1.
			bundle.putInt("index", ss);
			markerList.add(new MarkerOptions()
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.testtc_icon_marka))
					.extraInfo(bundle)
					.position(poiResult.getAllPoi().get(ss).location));
		}
		return markerList;
	}

	/**
	 * 覆写此方法以改变默认点击行为
	 * 
	 * @param i
	 *            被点击的poi在
	 *            {@link PoiResult#getAllPoi()}
	 *            中的索引
	 * @return 是否处理了该点击事件
	 */
	public boolean onPoiItemClick(int i) {
		return false;
	}

	@Override
	public final boolean onMarkerClick(final Marker marker) {
		// Markers missing from the inherited overlayList are left unhandled.
		if (!overlayList.contains(marker))
			return false;

		if (marker.getExtraInfo() != null) {
			Bundle bundle = marker.getExtraInfo();
			return onPoiItemClick(bundle.getInt("index"));
		}
		return false;
	}

	@Override
	public boolean onPolylineClick(Polyline polyline) {
		return false;
	}

}
