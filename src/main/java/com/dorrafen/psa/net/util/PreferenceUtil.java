/*
 * Static read and write helpers for the "leo_pro" SharedPreferences file through the application
 * context. Both methods dispatch on the runtime class of the value or the default: String,
 * Integer, Boolean, Float or Long. A write applies asynchronously through apply() when reflection
 * finds it, and otherwise calls commit().
 */
package com.dorrafen.psa.net.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrafen.psa.app.PSAApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class PreferenceUtil {

  /**
   * Captured once, when this class is first initialized.
   */
  private static Context appContext = PSAApplication.getInstance();

  private static class EditorApplier {
    /**
     * Looked up once, when EditorApplier is first used.
     */
    private static final java.lang.reflect.Method APPLY_METHOD = lookupApplyMethod();

    private static Method lookupApplyMethod() {
      try {
        return SharedPreferences.Editor.class.getMethod("apply");
      } catch (NoSuchMethodException unused) {
        // apply() is not available; commit() is used instead.
      }
      return null;
    }

    public static void applyOrCommit(SharedPreferences.Editor editor) {
      try {
        if (APPLY_METHOD != null) {
          // A successful apply() returns here, so commit() does not also run.
          APPLY_METHOD.invoke(editor);
          return;
        }
      } catch (IllegalArgumentException ignored) {
        // Will fall back to commit() below.
      } catch (IllegalAccessException ignored) {

      } catch (InvocationTargetException ignored) {

      }
      // Reached when apply() is absent or its reflective call throws.
      editor.commit();
    }
  }

  /**
   * 从SharedPreferences读取与默认值类型相同的值，类型不支持时返回null
   *
   * @return SharedPreferences 对应键并且类型正确的值，或者默认对象
   */
  public static Object get(String key, Object defaultValue) {
    SharedPreferences preferences = appContext.getSharedPreferences("leo_pro", Context.MODE_PRIVATE);
    // get("USER_TOKEN", "") returns a String. A Double default matches no branch and returns null,
    // and a key stored with another type makes the typed getter throw ClassCastException.
    if (defaultValue instanceof String) {
      return preferences.getString(key, (String) defaultValue);
    } else if (defaultValue instanceof Integer) {
      return preferences.getInt(key, (Integer) defaultValue);
    } else if (defaultValue instanceof Boolean) {
      return preferences.getBoolean(key, (Boolean) defaultValue);
    } else if (defaultValue instanceof Float) {
      return preferences.getFloat(key, (Float) defaultValue);
    } else if (defaultValue instanceof Long) {
      return preferences.getLong(key, (Long) defaultValue);
    }
    return null;
  }

  /**
   * 描述:  提交对象到SharedPreferences并且更新。其他类型的对象以toString()保存</br>
   */
  public static void put(String key, Object object) {
    SharedPreferences prefs = appContext.getSharedPreferences(
        "leo_pro", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    if (object instanceof String) {
      editor.putString(key, (String) object);
    } else if (object instanceof Integer) {
      editor.putInt(key, (Integer) object);
    } else if (object instanceof Boolean) {
      editor.putBoolean(key, (Boolean) object);
    } else if (object instanceof Float) {
      editor.putFloat(key, (Float) object);
    } else if (object instanceof Long) {
      editor.putLong(key, (Long) object);
    } else {
      // Other types are saved as their toString: a Double 1.5 is stored as "1.5" and must be read
      // back with a String default.
      editor.putString(key, object.toString());
    }
    // Call apply if available, commit() otherwise.
    EditorApplier.applyOrCommit(editor);
  }

}
