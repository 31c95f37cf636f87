// Stand-in for the Baidu Map SDK's PoiResult; the vendor SDK is not on Maven Central.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
    private List<PoiInfo> allPoi;
    private List<CityInfo> suggestCityList = new ArrayList<>();
    private int currentPageNum;
    private int totalPageNum;
    private int totalPoiNum;

    public PoiResult() {
    }

    public PoiResult(ERRORNO error) {
        super(error);
    }

    public List<PoiInfo> getAllPoi() { return allPoi; }
    public void setAllPoi(List<PoiInfo> allPoi) { this.allPoi = allPoi; }
    public List<CityInfo> getSuggestCityList() { return suggestCityList; }
    public void setSuggestCityList(List<CityInfo> suggestCityList) { this.suggestCityList = suggestCityList; }
    public int getCurrentPageNum() { return currentPageNum; }
    public void setCurrentPageNum(int currentPageNum) { this.currentPageNum = currentPageNum; }
    public int getTotalPageNum() { return totalPageNum; }
    public void setTotalPageNum(int totalPageNum) { this.totalPageNum = totalPageNum; }
    public int getTotalPoiNum() { return totalPoiNum; }
    public void setTotalPoiNum(int totalPoiNum) { this.totalPoiNum = totalPoiNum; }
}
