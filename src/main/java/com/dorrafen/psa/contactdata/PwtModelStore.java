/*
 * A process-wide singleton that stores PwtModel objects as fastjson strings in private
 * SharedPreferences, keyed by the model's project code. init must run first: before it, get
 * returns null and put does nothing.
 */
package com.dorrafen.psa.contactdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.model.PwtModel;

/**
 * Project / WBS / type triples remembered by project code, kept in the "PwtModelStore"
 * preferences so they survive a restart.
 */
public class PwtModelStore {
    private static PwtModelStore instance;
    private SharedPreferences preferences;

    private PwtModelStore() {
    }

    public static synchronized PwtModelStore getInstance() {
        if (instance == null) {
            instance = new PwtModelStore();
        }
        return instance;
    }

    public void init(Context context) {
        preferences = context.getSharedPreferences("PwtModelStore", Context.MODE_PRIVATE);
    }

    public PwtModel get(String proj) {
        if (preferences == null || TextUtils.isEmpty(proj)) {
            return null;
        }
        String json = preferences.getString(proj, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // A later put for the same project code replaces the stored JSON, so this returns the most
        // recent model.
        return JSON.parseObject(json, PwtModel.class);
    }

    public void put(PwtModel model) {
        if (preferences == null || model == null || TextUtils.isEmpty(model.getProj())) {
            return;
        }
        // commit writes synchronously on the calling thread.
        preferences.edit().putString(model.getProj(), JSON.toJSONString(model)).commit();
    }
}
