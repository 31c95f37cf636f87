/*
 * Keeps contact labels as a single JSON array string in private shared preferences. Each public
 * method reads the whole array through load and works on it; the methods that change labels write
 * the full array back through store. Nothing is cached between calls, so every call sees the last
 * committed state. Reads turn entries into TelephoneLabelModel rows (uuid and name only) or into
 * LabelMdel rows, whose member ids are resolved through a map the caller supplies. Every loop
 * skips entries that are not JSON objects.
 */
package com.dorrafen.psa.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dorrafen.psa.activity.label.LabelMdel;
import com.dorrafen.psa.app.PSAApplication;
import com.hyphenate.easemodel.SortModel;
import com.hyphenate.easemodel.TelephoneLabelModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The contact labels kept on the phone: each label's uuid, name and member employee ids, as a
 * JSON array ([{"uuid","name","empids":[...]}]) loaded from /app/comm/taglist and changed as the
 * user edits labels.
 */
public class LabelDataManager {

    private static final String PREFS_NAME = "LabelDataManager";
    private static final String KEY_LABELS = "labels";

    /**
     * Holds no data of its own; everything lives in the preferences file, so one shared instance
     * is enough.
     */
    private static LabelDataManager instance;

    public static LabelDataManager getInstance() {
        if (instance == null) {
            instance = new LabelDataManager();
        }
        return instance;
    }

    /**
     * The preferences object is looked up from the application context on every call rather than
     * kept in a field.
     */
    private SharedPreferences prefs() {
        return PSAApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing key yields "[]", and stored text that does not parse gives an empty array, so
     * callers always get an array and never null.
     */
    private JSONArray load() {
        try {
            return new JSONArray(prefs().getString(KEY_LABELS, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private void store(JSONArray labels) {
        // commit writes synchronously on the caller's thread, so the next load already sees the
        // new text.
        prefs().edit().putString(KEY_LABELS, labels.toString()).commit();
    }

    /**
     * Replaces the stored labels with the server's list.
     */
    public void saveLabels(JSONArray labels) {
        store(labels);
    }

    public List<TelephoneLabelModel> getAllLabels() {
        List<TelephoneLabelModel> result = new ArrayList<TelephoneLabelModel>();
        JSONArray labels = load();
        // optString returns "" for a missing uuid or name, so such rows carry empty strings rather
        // than null.
        for (int i = 0; i < labels.length(); i++) {
            JSONObject label = labels.optJSONObject(i);
            if (label == null) {
                continue;
            }
            TelephoneLabelModel model = new TelephoneLabelModel();
            model.setUuid(label.optString("uuid"));
            model.setName(label.optString("name"));
            result.add(model);
        }
        return result;
    }

    /**
     * The labels with their members, looked up in employeeMap (by employee id); members missing
     * from the map are left out. mode "1" (select mode) shows each row's check box.
     */
    public List<LabelMdel> getLabels(Map<String, SortModel> employeeMap, String mode) {
        // Each row's count is the number of members resolved through the map, not the number of
        // stored ids.
        List<LabelMdel> result = new ArrayList<LabelMdel>();
        JSONArray labels = load();
        for (int i = 0; i < labels.length(); i++) {
            JSONObject label = labels.optJSONObject(i);
            if (label == null) {
                continue;
            }
            List<SortModel> members = new ArrayList<SortModel>();
            JSONArray empids = label.optJSONArray("empids");
            // Example: empids ["e1","e2","e9"] with only e1 and e2 in the map gives two members
            // and a count of "2". A null map gives every label zero members.
            if (empids != null && employeeMap != null) {
                for (int j = 0; j < empids.length(); j++) {
                    SortModel member = employeeMap.get(empids.optString(j));
                    if (member != null) {
                        members.add(member);
                    }
                }
            }
            LabelMdel model = new LabelMdel();
            model.setUuid(label.optString("uuid"));
            model.setName(label.optString("name"));
            model.setCount(String.valueOf(members.size()));
            model.setEmpids(members);
            // select mode ("1") shows the check box on every row, all rows start unchecked
            model.setIsShowCheckBox(mode);
            model.setSelect(false);
            result.add(model);
        }
        return result;
    }

    /**
     * Adds the label, or replaces the stored one with the same uuid.
     */
    public void save(LabelMdel labelMdel) {
        // Example: with stored uuids A and B, saving B drops the old B and appends the new one,
        // giving A, B; saving C appends it after them. Members are stored as the employee id of
        // each SortModel.
        JSONArray labels = load();
        JSONArray kept = new JSONArray();
        for (int i = 0; i < labels.length(); i++) {
            JSONObject label = labels.optJSONObject(i);
            // Matching uses exact uuid text. A null uuid on labelMdel matches no stored entry, so
            // every entry is kept and the new label is appended.
            if (label != null && !TextUtils.equals(label.optString("uuid"), labelMdel.getUuid())) {
                kept.put(label);
            }
        }
        try {
            JSONObject label = new JSONObject();
            label.put("uuid", labelMdel.getUuid());
            label.put("name", labelMdel.getName());
            JSONArray empids = new JSONArray();
            if (labelMdel.getEmpids() != null) {
                for (SortModel member : labelMdel.getEmpids()) {
                    empids.put(member.getEmployee());
                }
            }
            label.put("empids", empids);
            kept.put(label);
        } catch (JSONException e) {
            Logger.getLogger("LabelDataManager").error(e.getMessage());
        }
        // The kept array is stored even after a failed put above, in which case it holds only the
        // other labels.
        store(kept);
    }

    public void removeLabel(String uuid) {
        // Every entry with this uuid is dropped, duplicates included; an unknown uuid writes back
        // the same entries.
        JSONArray labels = load();
        JSONArray kept = new JSONArray();
        for (int i = 0; i < labels.length(); i++) {
            JSONObject label = labels.optJSONObject(i);
            if (label != null && !TextUtils.equals(label.optString("uuid"), uuid)) {
                kept.put(label);
            }
        }
        store(kept);
    }

    /**
     * Puts the employee into the labels whose uuids are in add and takes them out of those in
     * remove.
     */
    public void updateLabels(JSONArray add, JSONArray remove, String empid) {
        // Example: label L1 holds [e1,e2]. add=[L1] with empid e3 gives [e1,e2,e3], and
        // remove=[L1] with empid e1 gives [e2]. If L1 is in both lists, the id is removed first
        // and then appended at the end. Labels in neither list keep their ids in order.
        JSONArray labels = load();
        for (int i = 0; i < labels.length(); i++) {
            JSONObject label = labels.optJSONObject(i);
            if (label == null) {
                continue;
            }
            String uuid = label.optString("uuid");
            JSONArray empids = label.optJSONArray("empids");
            // A label stored without empids gets an empty array here, so after this call it always
            // has an "empids" key.
            if (empids == null) {
                empids = new JSONArray();
            }
            JSONArray updated = new JSONArray();
            for (int j = 0; j < empids.length(); j++) {
                // An id is dropped only when this label is in remove and the id equals empid; all
                // other ids are copied in order, duplicates included.
                if (!(contains(remove, uuid) && TextUtils.equals(empids.optString(j), empid))) {
                    updated.put(empids.optString(j));
                }
            }
            // Checking updated first stops the employee from being listed twice in a label that
            // already has them.
            if (contains(add, uuid) && !contains(updated, empid)) {
                updated.put(empid);
            }
            try {
                label.put("empids", updated);
            } catch (JSONException e) {
                Logger.getLogger("LabelDataManager").error(e.getMessage());
            }
        }
        // The label objects were changed in place inside labels, so writing that same array back
        // saves every change.
        store(labels);
    }

    /**
     * A null array contains nothing. Elements are compared as optString text, so a numeric element
     * matches its decimal string.
     */
    private boolean contains(JSONArray array, String value) {
        if (array == null) {
            return false;
        }
        for (int i = 0; i < array.length(); i++) {
            if (TextUtils.equals(array.optString(i), value)) {
                return true;
            }
        }
        return false;
    }
}
