package com.dorrafen.psa.home.callback;

import com.dorrafen.psa.home.model.NewsLabelListModel;
import com.dorrafen.psa.home.model.NewsListModel;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Results of NewsListService: the news by id, and the labels (null when they could not be read).
 */
public interface NewsDataListener {

    /**
     * Keys are news ids; a LinkedHashMap keeps insertion order.
     */
    void onNewsMapLoaded(LinkedHashMap<String, NewsListModel> newsMap);

    /**
     * labels may be null.
     */
    void onLabelsLoaded(List<NewsLabelListModel> labels);
}
