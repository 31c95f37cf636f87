// Stand-in for the Baidu Map SDK's PoiSearch (an online place search): it searches the places a test or the start sets through setPlaces, and finds nothing otherwise.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private static final List<PoiInfo> places = new ArrayList<>();

    private OnGetPoiSearchResultListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    /** Sets the places every search looks through (a test or the start calls it). */
    public static void setPlaces(List<PoiInfo> list) {
        synchronized (places) {
            places.clear();
            if (list != null) {
                places.addAll(list);
            }
        }
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (destroyed || option == null) {
            return false;
        }
        List<PoiInfo> found = new ArrayList<>();
        synchronized (places) {
            for (PoiInfo info : places) {
                // The match is made against the local list only: city by exact equality, keyword
                // by plain substring of name or address, so a null keyword matches every place.
                // The Baidu SDK sends the query to its online service.
                boolean cityOk = !option.mIsCityLimit || option.mCity == null || option.mCity.equals(info.city);
                String keyword = option.mKeyword == null ? "" : option.mKeyword;
                boolean keywordOk = (info.name != null && info.name.contains(keyword))
                        || (info.address != null && info.address.contains(keyword));
                if (cityOk && keywordOk) {
                    found.add(info);
                }
            }
        }
        int capacity = option.mPageCapacity <= 0 ? 10 : option.mPageCapacity;
        int from = option.mPageNum * capacity;
        final PoiResult result;
        if (from >= found.size()) {
            result = new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND);
        } else {
            result = new PoiResult(SearchResult.ERRORNO.NO_ERROR);
            result.setAllPoi(new ArrayList<>(found.subList(from, Math.min(found.size(), from + capacity))));
            result.setCurrentPageNum(option.mPageNum);
            result.setTotalPoiNum(found.size());
            result.setTotalPageNum((found.size() + capacity - 1) / capacity);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
