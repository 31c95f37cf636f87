package com.dorrafen.psa.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a list (bank infos, channels, history, cached settings ...) in its own preferences file
 * named by key, serialized, so it survives restarts. The list's items must be Serializable.
 */
public class BankInfoLoader {

    private static final String VALUE_KEY = "list";

    public static void saveList(Context context, List<?> list, String key) {
        if (list == null) {
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(new ArrayList<Object>(list));
            out.close();
            SharedPreferences.Editor editor = context.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
            editor.putString(VALUE_KEY, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
            editor.commit();
        } catch (Exception e) {
            Logger.getLogger("BankInfoLoader").error("saveList " + key + ": " + e.getMessage());
        }
    }

    /**
     * The list saved under key, or an empty list when none was saved or it can no longer be read.
     */
    @SuppressWarnings("rawtypes")
    public static ArrayList readList(Context context, String key) {
        String value = context.getSharedPreferences(key, Context.MODE_PRIVATE).getString(VALUE_KEY, "");
        if (TextUtils.isEmpty(value)) {
            return new ArrayList();
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
            ArrayList list = (ArrayList) in.readObject();
            in.close();
            return list;
        } catch (Exception e) {
            Logger.getLogger("BankInfoLoader").error("readList " + key + ": " + e.getMessage());
            return new ArrayList();
        }
    }

    public static void clearList(Context context, String key) {
        context.getSharedPreferences(key, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
