package com.dorrafen.psa.net.interceptor;

import android.text.TextUtils;

import com.dorrafen.psa.net.util.PreferenceUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 为请求附加Token，并保存响应头中返回的Token
 */
public class TokenInterceptor implements Interceptor {
  private static TokenInterceptor mInstance;
  private int cacheMaxAge;

  private TokenInterceptor() {
  }

  public static TokenInterceptor getInstance() {
    // Double-checked locking: the lock is taken only while no instance exists yet.
    if (mInstance == null) {
      synchronized (TokenInterceptor.class) {

        if (mInstance == null) {
          mInstance = new TokenInterceptor();
        }
      }

    }

    return mInstance;
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    Request.Builder reBuilder = request.newBuilder();
    String token = (String) PreferenceUtil.get("USER_TOKEN", "");
    // An empty stored token sends the request without a Token header.
    if (!TextUtils.isEmpty(token)) {
      request = reBuilder.addHeader("Token", token).build();
    }
    Response response = chain.proceed(request);
    List<String> list = response.headers().values("Token");
    // Only the first returned Token value is saved, replacing the stored one for the next request.
    if (list.size() > 0) {
      String token_new = list.get(0);
      PreferenceUtil.put("USER_TOKEN", token_new);
    }
    // A nonzero cacheMaxAge of 60 yields "public, max-age=60" for this one response; every other
    // response gets "no-cache".
    if (cacheMaxAge != 0) {
      Response cachedResponse = response.newBuilder()
          .header("Cache-Control", "public, max-age=" + cacheMaxAge)
          .removeHeader("Pragma")
          .build();
      // 缓存时长只对一次请求有效
      cacheMaxAge = 0;
      return cachedResponse;
    }
    return response.newBuilder()
        .header("Cache-Control", "no-cache")
        .removeHeader("Pragma")
        .build();
  }
}
