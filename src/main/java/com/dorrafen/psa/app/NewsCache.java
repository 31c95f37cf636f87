/*
 * Process-wide holder for stored news. It opens a NewsDao only when first read and returns every
 * stored entry from it. clearCache wipes the store and drops the held DAO, so the next read builds
 * a new one.
 */
package com.dorrafen.psa.app;

import android.content.Context;

import com.dorrafen.psa.dao.contact.NewsDao;
import com.dorrafen.psa.home.model.NewsListModel;

import java.util.LinkedHashMap;

public class NewsCache {
	
	private static NewsCache instance;
	private static Context appContext;
	
	private NewsDao cacheStore;
	
	private NewsCache() {
		super();
	}
	
	public static synchronized NewsCache getInstance(Context context) {
		if (instance == null) {
			instance = new NewsCache();
		}
		// Replaced on every call, so a new DAO uses whichever context was passed last.
		appContext = context;
		return instance;
	}
	
	
	public LinkedHashMap<String, NewsListModel> getNewsMap() {
		if (cacheStore == null) {
			cacheStore = new NewsDao(appContext);
		}
		return cacheStore.getAll();
	}

    public void clearCache() {
		cacheStore = null;
		new NewsDao(appContext).clear();
	}
    
}
