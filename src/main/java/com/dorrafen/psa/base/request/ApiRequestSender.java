/*
 * Singleton request sender that builds full API URLs and hands requests to the inherited
 * RequestDispatcher send methods. Three of its methods share the same steps. They read the stored
 * base URL and login token, form base + action + "?token=" + encoded token, and set the URL and
 * response Type on the RequestBean. They then call send, sendWithFiles or sendWithParts.
 * sendRequest instead uses the URL as given and reports through a FileTransferListener.
 */
package com.dorrafen.psa.base.request;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.dorrafen.psa.HttpUtil.okhttps.bean.basebean.RequestBean;
import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.net.callback.FileTransferListener;
import com.dorrafen.psa.prefs.CookieTool;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ApiRequestSender extends RequestDispatcher {

  /**
   * Created eagerly when the class loads; the private constructor leaves this as the only
   * instance.
   */
  private static final ApiRequestSender INSTANCE = new ApiRequestSender();

  private ApiRequestSender() {
  }

  public static ApiRequestSender getInstance() {
    return INSTANCE;
  }

  public void sendRequestTyped(String action, RequestBean requestBean, Type type, ResponseCallback callback) {
    // The base URL is read with MODE_MULTI_PROCESS, and the token comes from the "login" values
    // map.
    String loginUrl = CookieTool.getValue(PSAApplication.getInstance(), CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
    Map<String, String> login = CookieTool.getValues(PSAApplication.getInstance(), CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
    String urlStr = "";
    try {
      // With base "B/", action "a" and token "x y", the URL becomes "B/a?token=x+y", since
      // URLEncoder encodes a space as "+". If encoding ever failed, urlStr would stay "".
      urlStr = loginUrl + action + "?token=" + URLEncoder.encode(login.get("token"), "utf-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    requestBean.setUrl(urlStr);
    requestBean.setType(type);
    Log.i("EasyOk==", loginUrl + action);
    send(requestBean, callback);
  }

  /**
   * Adds no base URL or token; the URL is used exactly as passed.
   */
  public void sendRequest(String url, RequestBean requestBean, FileTransferListener listener) {
    requestBean.setUrl(url);
    sendWithListener(requestBean, listener);
  }

  public void uploadFiles(String action, RequestBean requestBean, ResponseCallback callback, Type type, String fileKey, List<File> files) {
    String loginUrl = CookieTool.getValue(PSAApplication.getInstance(), CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
    Map<String, String> login = CookieTool.getValues(PSAApplication.getInstance(), CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
    String urlStr = "";
    try {
      urlStr = loginUrl + action + "?token=" + URLEncoder.encode(login.get("token"), "utf-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    requestBean.setUrl(urlStr);
    requestBean.setType(type);
    Log.i("EasyOk==", loginUrl + action);
    Log.i("EasyOk==", requestBean.getParams().toString());
    // fileKey names the form field under which every file in the list is sent.
    sendWithFiles(requestBean, callback, fileKey, files);
  }

  public void sendRequestWithParams(String action, RequestBean requestBean, ResponseCallback callback, Type type) {
    String loginUrl = CookieTool.getValue(PSAApplication.getInstance(), CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
    Map<String, String> login = CookieTool.getValues(PSAApplication.getInstance(), CookieTool.SessionKeys.login, new String[]{CookieTool.SessionKeys.token, CookieTool.SessionKeys.docEmp});
    String urlStr = "";
    try {
      urlStr = loginUrl + action + "?token=" + URLEncoder.encode(login.get("token"), "utf-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    requestBean.setUrl(urlStr);
    requestBean.setType(type);
    Log.i("EasyOk==", loginUrl + action);
    Log.i("EasyOk==", requestBean.getParams().toString());
    // An empty Pair array adds no extra parts beyond the bean's params.
    sendWithParts(requestBean, callback, new Pair[0]);
  }
}
