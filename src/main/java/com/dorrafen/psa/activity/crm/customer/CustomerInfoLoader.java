/*
 * Persists one amount filter per key as a JSON string in a private preferences file. init seeds
 * the five keys, getSetting parses a stored entry into a CustomerSettingModel, saveSetting writes
 * one back, and isValid checks the amounts of selected filters. Nulls are saved as empty strings,
 * and a missing or unreadable entry loads as an unselected model, so getSetting never returns
 * null.
 */
package com.dorrafen.psa.activity.crm.customer;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dorrafen.psa.app.PSAApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the amount filters of the important-customer list (current amount, received, sales,
 * unreceived, uninvoiced): each one selected or not, with its sign, condition and amount.
 */
public class CustomerInfoLoader {

    private static final String PREFS_NAME = "customer_settings";
    private static final String[] KEYS = {"curramt_customer", "currrecamt_customer", "saleamt_customer",
            "unrecamt_customer", "uninvamt_customer"};

    /**
     * The preferences are fetched from the application instance on each call instead of being held
     * in a field; the platform caches them per file name, so all callers share one store.
     */
    private SharedPreferences preferences() {
        return PSAApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Writes an unselected setting for every key that has none yet.
     */
    public void init() {
        for (String key : KEYS) {
            // The contains check keeps an existing filter from being overwritten; a new default is
            // unselected, and its null strings are saved as empty ones.
            if (!preferences().contains(key)) {
                saveSetting(key, new CustomerSettingModel());
            }
        }
    }

    public CustomerSettingModel getSetting(String key) {
        CustomerSettingModel model = new CustomerSettingModel();
        String json = preferences().getString(key, null);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject obj = new JSONObject(json);
                model.setSelect(obj.optBoolean("select"));
                model.setSign(obj.optString("sign"));
                model.setCondition(obj.optString("condition"));
                model.setAmounts(obj.optString("amounts"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return model;
    }

    public void saveSetting(String key, CustomerSettingModel model) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("select", model.isSelect());
            obj.put("sign", model.getSign() == null ? "" : model.getSign());
            obj.put("condition", model.getCondition() == null ? "" : model.getCondition());
            obj.put("amounts", model.getAmounts() == null ? "" : model.getAmounts());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // commit writes before it returns, so a getSetting that follows sees the new value.
        preferences().edit().putString(key, obj.toString()).commit();
    }

    /**
     * A selected setting needs an amount that reads as a number (thousands separators allowed).
     */
    public boolean isValid(CustomerSettingModel... models) {
        for (CustomerSettingModel model : models) {
            if (model == null || !model.isSelect()) {
                continue;
            }
            // For example, "1,250.50" becomes "1250.50" and parses, while a null or empty amount
            // becomes "" and makes the call return false. With no models, or none selected, the
            // result is true.
            String amount = model.getAmounts() == null ? "" : model.getAmounts().replace(",", "");
            try {
                Double.parseDouble(amount);
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }
}
