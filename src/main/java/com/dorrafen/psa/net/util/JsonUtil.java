/*
 * Gson helpers that include null fields when serializing; each call builds a new Gson instance.
 */
package com.dorrafen.psa.net.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public final class JsonUtil {
  /**
   * 创建会序列化null字段的Gson实例
   *
   * @return Gson 实例
   */
  private static Gson createGson() {
    Gson gson = new GsonBuilder()
        .serializeNulls()
        .create();
    return gson;
  }

  /**
   * 将指定对象转换成json格式
   */
  public static <T> String toJson2(T o) {
    Gson gson = createGson();
    return gson.toJson(o);
  }

  /**
   * 将指定json串转换为 T类型对象，解析失败时返回null
   */
  public static <T> T fromJson(String json, Type type) {
    Gson gson = createGson();
    T t = null;
    try {
      // Any parse or type mismatch is caught and logged, so callers must treat null as failure.
      t = gson.fromJson(json, type);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return t;
  }
}
