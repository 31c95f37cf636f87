// Stand-in for the Baidu Map SDK's PoiIndoorResult; the vendor SDK is not on Maven Central.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
