/*
 * Singleton OkHttp interceptor that writes two debug lines per call through Logger under the
 * "OkHttp" tag. The first line, with the method and URL, is written before the request goes on;
 * the second, with the status code, URL and elapsed milliseconds, is written after the response
 * comes back.
 */
package com.dorrafen.psa.base.net.interceptor;

import com.dorrafen.psa.tool.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request's method and URL (token hidden) and the reply's status and time taken.
 */
public class LoggingInterceptor implements Interceptor {
  private static LoggingInterceptor mInstance;

  private LoggingInterceptor() {
  }

  public static LoggingInterceptor getInstance() {
    if (mInstance == null) {
      // The second check under the class lock lets only the first thread that gets here build the
      // instance.
      synchronized (LoggingInterceptor.class) {
        if (mInstance == null) {
          mInstance = new LoggingInterceptor();
        }
      }
    }
    return mInstance;
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    long start = System.currentTimeMillis();
    // Each token value up to the next & is masked, so "?token=abc&page=2" is logged as
    // "?token=***&page=2".
    String url = request.url().toString().replaceAll("token=[^&]*", "token=***");
    Logger.getLogger("OkHttp").debug(request.method() + " " + url);
    // The elapsed time covers the rest of the chain, network included. If proceed throws, no reply
    // line is logged and the exception goes on to the caller.
    Response response = chain.proceed(request);
    Logger.getLogger("OkHttp").debug(response.code() + " " + url + " (" + (System.currentTimeMillis() - start) + "ms)");
    return response;
  }
}
