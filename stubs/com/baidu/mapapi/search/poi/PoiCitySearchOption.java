// Stand-in for the Baidu Map SDK's PoiCitySearchOption; the vendor SDK is not on Maven Central.
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
    public String mCity;
    public String mKeyword;
    public int mPageNum;
    public int mPageCapacity = 10;
    public boolean mIsCityLimit = true;
    public int mScope = 1;

    public PoiCitySearchOption city(String city) { mCity = city; return this; }
    public PoiCitySearchOption keyword(String keyword) { mKeyword = keyword; return this; }
    public PoiCitySearchOption pageNum(int pageNum) { mPageNum = pageNum; return this; }
    public PoiCitySearchOption pageCapacity(int pageCapacity) { mPageCapacity = pageCapacity; return this; }
    public PoiCitySearchOption cityLimit(boolean cityLimit) { mIsCityLimit = cityLimit; return this; }
    public PoiCitySearchOption scope(int scope) { mScope = scope; return this; }
}
