/*
 * Turns report and chart lists into JSON array text stored under a caller-chosen SharedPreferences
 * key, and parses that text back into lists. The save methods build one JSONObject per element in
 * list order, put the array's toString() and commit. The load methods parse that string, return
 * null for an empty key, and on a JSONException return only the items built before the failure.
 * clearOnUserChange works apart from the lists: it compares a passed user id with the one stored
 * in the LoginPw file and wipes chart state when they differ.
 */
package com.dorrafen.psa.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.dorrafen.psa.model.FrgBI;
import com.dorrafen.psa.tool.PwtController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报表缓存类
 */
public class BiCache {

    /**
     * 保存图表列表数据
     *
     * @param sp     SharedPreferences
     * @param oList
     * @param keyStr
     */
    public static void saveHashMapList(SharedPreferences sp, ArrayList<HashMap<String, Object>> oList, String keyStr) {
        // A null list writes nothing and leaves any earlier value for keyStr in place, while an
        // empty list stores "[]".
        SharedPreferences.Editor mEditors = sp.edit();
        if (oList != null && oList.size() >= 0) {
            JSONArray mJsonArray = new JSONArray();
            for (int i = 0; i < oList.size(); i++) {
                Map<String, Object> oMap = oList.get(i);
                Set<Map.Entry<String, Object>> oSet = oMap.entrySet();
                Iterator<Map.Entry<String, Object>> oIterator = oSet.iterator();
                JSONObject oJSONObject = new JSONObject();
                while (oIterator.hasNext()) {
                    Map.Entry<String, Object> oEntry = oIterator.next();
                    try {
                        // Each map value goes in as-is. A null value leaves its key out, and a
                        // value JSONObject.put rejects, such as a NaN Double, is dropped silently
                        // while the rest of the map is still written.
                        oJSONObject.put(oEntry.getKey(), oEntry.getValue());
                    } catch (JSONException oE) {
                    }
                }
                mJsonArray.put(oJSONObject);
            }
            mEditors.putString(keyStr, mJsonArray.toString());         //需要转换为string进行存储，因为java中的引用类型存储需要用序列化
            mEditors.commit();
        }
    }

    /**
     * 取得图表列表数据
     *
     * @param sp     SharedPreferences
     * @param keyStr
     * @return
     */
    public static ArrayList<HashMap<String, Object>> loadHashMapList(SharedPreferences sp, String keyStr) {
        if (!TextUtils.isEmpty(keyStr)) {
            ArrayList<HashMap<String, Object>> tabBarElements = new ArrayList<HashMap<String, Object>>();
            // A missing key yields "", which new JSONArray rejects, so an unsaved list comes back
            // as an empty list rather than null.
            String jsonStr = sp.getString(keyStr, "");
            try {
                JSONArray mJsonArray = new JSONArray(jsonStr);
                JSONObject mJsonObject;
                for (int i = 0; i < mJsonArray.length(); i++) {
                    mJsonObject = mJsonArray.getJSONObject(i);
                    HashMap<String, Object> oHasMap = new HashMap<String, Object>();
                    JSONArray nameArray = mJsonObject.names();
                    if (null != nameArray) {
                        for (int j = 0; j < nameArray.length(); j++) {
                            String name = nameArray.getString(j);
                            // getString turns every stored value into text, so types are not
                            // restored: a saved Integer 3 comes back as "3", and a nested map
                            // comes back as its JSON text.
                            String value = mJsonObject.getString(name);
                            oHasMap.put(name, value);
                        }
                    }
                    tabBarElements.add(oHasMap);
                }
            } catch (JSONException e) {
            }
            Log.i("GT","FLAG:" + keyStr +"---->" +tabBarElements.toString() );
            return tabBarElements;
        } else
            return null;
    }

    /**
     * 保存报表列表数据
     *
     * @param sp     SharedPreferences
     * @param oList
     * @param keyStr
     */
    public static void saveBiList(SharedPreferences sp, List<FrgBI> oList, String keyStr) {
        // A null list commits nothing, so the earlier value under keyStr stays; otherwise the
        // whole list replaces it in one commit.
        SharedPreferences.Editor mEditors = sp.edit();
        mEditors.remove(keyStr);
        if (oList != null && oList.size() >= 0) {
            JSONArray mJsonArray = new JSONArray();
            for (int i = 0; i < oList.size(); i++) {
                FrgBI item = oList.get(i);
                JSONObject oJSONObject = new JSONObject();
                try {
                    // A null uuid or url leaves its key out of the object, and loadBiList's
                    // getString then throws at that item, ending the load there.
                    oJSONObject.put("uuid", item.getUuid());
                    oJSONObject.put("url", item.getUrl());
                    oJSONObject.put("desc", item.getDesc());
                    // Stores the list index, not the item's own position, so loadBiList gives the
                    // items positions 0, 1, 2 and so on in saved order.
                    oJSONObject.put("position",i);
                    // Maps the six chart types to the digit strings "0" to "5", e.g. bingtu
                    // becomes "1". A type matching none of them, including null, writes no "type"
                    // field.
                    if (item.getType() == FrgBI.Type.zhuzhuangtu) {
                        oJSONObject.put("type", "0");
                    } else if (item.getType() == FrgBI.Type.bingtu) {
                        oJSONObject.put("type", "1");
                    } else if (item.getType() == FrgBI.Type.quxiantu) {
                        oJSONObject.put("type", "2");
                    } else if (item.getType() == FrgBI.Type.tiaoxingtu) {
                        oJSONObject.put("type", "3");
                    } else if (item.getType() == FrgBI.Type.mianjitu) {
                        oJSONObject.put("type", "4");
                    } else if (item.getType() == FrgBI.Type.biaoge) {
                        oJSONObject.put("type", "5");
                    }
                } catch (JSONException oE) {
                    // A failed put stops the remaining puts for this item, yet the partly filled
                    // object is still appended below.
                    oE.printStackTrace();
                }
                mJsonArray.put(oJSONObject);
            }
            mEditors.putString(keyStr, mJsonArray.toString());
            Log.i("GT","BI----写入" + mJsonArray.toString());
            mEditors.commit();
        }
    }

    /**
     * 取得报表列表数据
     *
     * @param sp     SharedPreferences
     * @param keyStr
     * @return
     */
    public static ArrayList<FrgBI> loadBiList(SharedPreferences sp, String keyStr) {
        if (!TextUtils.isEmpty(keyStr)) {
            ArrayList<FrgBI> tabBarElements = new ArrayList<FrgBI>();
            String jsonStr = sp.getString(keyStr, "");
            try {
                JSONArray mJsonArray = new JSONArray(jsonStr);
                JSONObject mJsonObject;
                for (int i = 0; i < mJsonArray.length(); i++) {
                    mJsonObject = mJsonArray.getJSONObject(i);
                    FrgBI bi = new FrgBI();
                    // An item without "type" gets an empty type, and one without "desc" a null
                    // description.
                    String type = mJsonObject.optString("type");
                    String url = mJsonObject.getString("url");
                    String desc = mJsonObject.optString("desc", null);
                    String uuid = mJsonObject.getString("uuid");
                    // url, uuid and position are required: if any is absent, getString or getInt
                    // throws, and the list holds only the items before this one.
                    int position = mJsonObject.getInt("position");
                    // Receives the digit string exactly as saveBiList wrote it.
                    bi.setType(type);
                    bi.setUrl(url);
                    bi.setDesc(desc);
                    bi.setUuid(uuid);
                    bi.setPosition(position);
                    tabBarElements.add(bi);
                }
            } catch (JSONException e) {
            }
            return tabBarElements;
        } else
            return null;
    }

    /**
     * 清除缓存 如果登录用户改变了 清除图表缓存
     *
     * @param context
     * @param userId
     */
    public static void clearOnUserChange(Context context, String userId) {

        SharedPreferences sp = context.getSharedPreferences("LoginPw", Context.MODE_PRIVATE);
        String loginUserId = sp.getString("login_userId", "");

        // Clears only when both ids are non-empty and differ: stored "u1" with passed "u2" clears,
        // while an empty stored id clears nothing. The stored id is not updated here.
        if (! TextUtils.isEmpty(userId) && ! TextUtils.isEmpty(loginUserId) && ! userId.equals(loginUserId)) {
            // apply writes asynchronously, unlike the commit calls above, and the clear empties
            // the whole main_home_check file.
            context.getSharedPreferences("main_home_check", Context.MODE_MULTI_PROCESS).edit().clear().apply();
            new PwtController(context).clearMode();
        }

    }
}
