package com.dorrafen.psa.app;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dorrafen.psa.activity.crm.customer.LookupModel;
import com.dorrafen.psa.dao.contact.LookupDao;
import com.dorrafen.psa.tool.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's lookup lists (/app/comm/lookup), kept in the LookupDao table as one JSON array
 * text per lookup code, e.g. "COUNTRY" -> [{"key":"CN","value":"China"}, ...].
 */
public class LookupCache {
    private static LookupCache instance;

    /** The lookups are read through the running application, not through the first caller's context. */
    public static synchronized LookupCache getInstance(Context context) {
        // The instance holds no state; every lookup is read through the DAO.
        if (instance == null) {
            instance = new LookupCache();
        }
        return instance;
    }

    /**
     * The entries of one lookup code, read from the stored lookups each time so a reload of the
     * table is seen at once. An unknown code or unreadable text gives an empty list.
     */
    public List<LookupModel> getLookupList(String code) {
        List<LookupModel> list = new ArrayList<LookupModel>();
        if (TextUtils.isEmpty(code)) {
            return list;
        }
        Map<String, String> lookups;
        try {
            // The whole table is read on every call, one DAO read per lookup.
            lookups = new LookupDao(PSAApplication.getInstance()).getAll();
        } catch (Exception e) {
            Logger.getLogger("LookupCache").log("e.getMessage()=" + e.getMessage());
            // A failed read is treated like an empty table, so every code gives an empty list.
            lookups = new HashMap<String, String>();
        }
        String json = lookups.get(code);
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            List<LookupModel> parsed = JSON.parseArray(json, LookupModel.class);
            if (parsed != null) {
                for (LookupModel model : parsed) {
                    // Every entry is tagged with the code it was read under.
                    model.setLookup_id(code);
                    list.add(model);
                }
            }
        } catch (Exception e) {
            Logger.getLogger("LookupCache").log("e.getMessage()=" + e.getMessage());
        }
        return list;
    }

    /**
     * The value (display text) of the entry whose key is the given key; "" when the list has no
     * such entry.
     */
    public static String getLookupValue(Context context, List<LookupModel> list, String key) {
        // A null list or key gives "" rather than an error.
        if (list == null || key == null) {
            return "";
        }
        for (LookupModel model : list) {
            // If keys repeat, the first entry with the key wins; a null value gives "".
            if (key.equals(model.getKey())) {
                return model.getValue() == null ? "" : model.getValue();
            }
        }
        return "";
    }
}
