// Stand-in for the Baidu Map SDK's OnGetSuggestionResultListener; the vendor SDK is not on Maven Central.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
