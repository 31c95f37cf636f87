package com.dorrafen.psa.mqtt.message;

import android.app.Activity;
import android.content.Context;

import com.dorrafen.psa.prefs.CookieTool;
import com.dorrafen.psa.tool.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MqttManager {
    private static MqttManager instance;
    private static Context appContext;
    private List<Activity> activities = new ArrayList<Activity>();
    private HashMap<String, Object> mqDataCache = new HashMap<String, Object>();
    HashMap<String, String> appCache;
    HashMap<String, String> oauthCache;



    private MqttManager() {
    }

    /**
     * Creates the single instance on first call, but every call replaces the stored context with
     * the one passed in. The cache loaders below use the most recent context.
     */
    public static synchronized  MqttManager getInstance(Context cxt) {
        if (instance == null) {
            instance = new MqttManager();
        }
        appContext = cxt;
        return instance;
    }

    public void updateOauthCache(Map<String, String> map) {

        // Reloaded from CookieTool on every call, so values merged by an earlier call are replaced
        // by the stored ones. If no stored "oauthtype" exists, the map is merged.
        oauthCache = (HashMap) CookieTool.getValues(appContext, CookieTool.SessionKeys.login, CookieTool.SessionKeys.oauthType);

        try {
            String oauthtype = oauthCache.get("oauthtype");
            String oauth = map.get("oauthtype");

            if (oauthtype == null || !oauthtype.equals(oauth)) {
                oauthCache.putAll(map);
            }
        } catch (Exception e) {
            // 没检测到数据的提示
            e.printStackTrace();

        }
    }

    public Object getMqData() {
        // This returns null both when the cache is empty and when it holds entries but no "mqData"
        // key.
        if (mqDataCache.size() != 0) {
            Logger.getLogger("NotificationReceiver").debug("addMqReceiverData.size()--=" + mqDataCache.size());
            return mqDataCache.get("mqData");
        }

        return null;
    }

    public void saveAppCacheData(Map<String, String> map) {
        Logger.getLogger("NotificationReceiver--").debug("--setAppCacheData--");

        // Loaded lazily once. Later calls keep the in-memory copy, including entries merged below.
        if (appCache == null) {
            appCache = (HashMap) CookieTool.getValues(appContext, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp);
        }

        try {
            String token = appCache.get("token");
            String apptoken = map.get("token");

            // The map is merged only when its token differs from the cached one. A missing cached
            // token also merges the map.
            if (token == null || !token.equals(apptoken)) {
                appCache.putAll(map);
            }

        } catch (Exception e) {
            // 没检测到数据的提示
            e.printStackTrace();
        }
    }

    public String getToken() {

        if (appCache == null) {
            appCache = (HashMap) CookieTool.getValues(appContext, CookieTool.SessionKeys.login, CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp);
        }

        // An empty cache gives "" rather than null. A non-empty cache without a "token" entry
        // still returns null.
        if (appCache.isEmpty()) {
            return "";
        } else {
            return appCache.get("token");
        }
    }

    public void addActivity(Activity activity) {
        // Duplicates are ignored. The newest activity goes to index 0.
        if (!activities.contains(activity)) {
            activities.add(0, activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void clearMqData() {
        mqDataCache.remove("mqData");
    }

    /**
     * Drops the cached session and oauth values so the next read loads them again from the
     * stored login.
     */
    public void refresh() {
        appCache = null;
        oauthCache = null;
    }
}
