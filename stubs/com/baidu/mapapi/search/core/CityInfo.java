// Stand-in for the Baidu Map SDK's CityInfo (a city suggested by a search); the vendor SDK is not on Maven Central.
package com.baidu.mapapi.search.core;

public class CityInfo {
    public String city;
    public int num;

    public CityInfo() {
    }

    public CityInfo(String city, int num) {
        this.city = city;
        this.num = num;
    }
}
