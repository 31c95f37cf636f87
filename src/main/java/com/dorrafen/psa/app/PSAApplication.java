/*
 * Application subclass that, at process start, publishes itself as a static singleton and
 * registers the WeChat API. It starts the Tencent IM UI kit with foreground tracking in the main
 * process, creates the Baidu location client, starts Bugly crash reporting and Fresco, and
 * installs a shared OkHttp client with 10-second timeouts. It also keeps a map of live activities
 * keyed by class simple name, maintained by trackActivity and untrackActivity. The inner
 * ForegroundTracker counts started activities to tell the IM SDK when the app moves between
 * foreground and background.
 */
package com.dorrafen.psa.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.baidu.location.LocationClient;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.chatuidemo.tuikit.ConfigHelper;
import com.tencent.imsdk.TIMBackgroundParam;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.session.SessionWrapper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.https.HttpsUtils;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * PSA app入口类
 * 
 */
public class PSAApplication extends Application {
   /**
    * Null until onCreate runs, so getInstance must not be relied on earlier.
    */
   private static PSAApplication instance;

   /**
    * Keyed by class simple name, so it holds at most one activity per class. It stays null before
    * onCreate, which is why both tracking methods check for null.
    */
   private Map<String, Activity> activityStack;

   public static PSAApplication getInstance() {
      return instance;
   }

   // 定位功能
   public LocationClient locationClient = null;

   /**
    * Set by registerWeChat during onCreate and shared statically afterwards.
    */
   public static IWXAPI wxApi;

   private void registerWeChat() {
      final String APP_ID = "YOUR_WECHAT_APP_ID";
      wxApi = WXAPIFactory.createWXAPI(this, APP_ID, false);
      wxApi.registerApp(APP_ID);
   }

   @Override
   protected void attachBaseContext(Context base) {
      super.attachBaseContext(base);
      // Installing MultiDex here, before onCreate, lets classes from secondary dex files load when
      // onCreate first uses them.
      MultiDex.install(this);
   }

   @Override
   public void onCreate() {
      super.onCreate();

      // Assigned first so that code run later in onCreate can already reach the singleton.
      instance = this;
      activityStack = new LinkedHashMap<String, Activity>();

      registerWeChat();
      initTuiKit();
      locationClient = new LocationClient(getApplicationContext());

      trustAllCertificates();
    //用于crash的上传
      CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
      //引导页面的图片加载
      Fresco.initialize(this);

      HttpsUtils.SSLParams sslParams=HttpsUtils.getSslSocketFactory(null, null, null);
      // The client logs through a LoggerInterceptor tagged TAG and becomes the default client used
      // by OkHttpUtils.
      OkHttpClient okHttpClient=new OkHttpClient.Builder()
              .connectTimeout(10000L, TimeUnit.MILLISECONDS)
              .readTimeout(10000L, TimeUnit.MILLISECONDS)
              .addInterceptor(new LoggerInterceptor("TAG"))
              .hostnameVerifier(new HostnameVerifier() {
                 @Override
                 public boolean verify(String hostname, SSLSession session) {
                    return true;
                 }
              })
              .sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager)
              .build();
      OkHttpUtils.initClient(okHttpClient);
   }

   /**
    * 信任所有证书
    */
   public static void trustAllCertificates() {
      try {
         // Create a trust manager that does not validate certificate chains
         TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
            @Override public java.security.cert.X509Certificate[] getAcceptedIssuers() {
               return new java.security.cert.X509Certificate[] {};
            }

            @Override public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }
         } };

         // Install the all-trusting trust manager
         SSLContext sc = SSLContext.getInstance("TLS");
         sc.init(null, trustAllCerts, new SecureRandom());
         HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
         HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
               return true;
            }
         });
      } catch (Exception e) {
      }
   }

   /**
    * Removing and then re-putting moves the class to the end of the LinkedHashMap order. A new
    * instance of the same class replaces the one held before.
    */
   public void trackActivity(Activity activity) {
      if (activityStack != null) {
         final String key = activity.getClass().getSimpleName();

         if (activityStack.containsKey(key)) {
            activityStack.remove(key);
         }
         activityStack.put(key, activity);
      }
   }

   /**
    * Removes by class name, so it drops whatever instance of that class is held, even if it is not
    * this one.
    */
   public void untrackActivity(Activity activity) {
      if (activityStack != null) {
         final String key = activity.getClass().getSimpleName();

         if (activityStack.containsKey(key)) {
            activityStack.remove(key);
         }
      }
   }

   /**
    * Runs only when SessionWrapper reports the main process, so other processes never set up
    * TUIKit or the tracker.
    */
   public void initTuiKit() {
      if (SessionWrapper.isMainProcess(getApplicationContext())) {
         TUIKit.init(this, 0, new ConfigHelper().getConfigs());
         registerActivityLifecycleCallbacks(new ForegroundTracker());
      }
   }

   /**
    * startedCount is starts minus stops, where 0 means no activity is visible. wasChangingConfigs
    * records whether the last stop came from a configuration change.
    */
   class ForegroundTracker implements ActivityLifecycleCallbacks {
      private int startedCount = 0;
      private boolean wasChangingConfigs;

      @Override
      public void onActivityCreated(Activity activity, Bundle bundle) {

      }

      @Override
      public void onActivityStarted(Activity activity) {
         ++startedCount;
         // Foreground is signalled when the count goes from 0 to 1. It is skipped when the
         // previous stop was a configuration change, such as an activity being recreated on
         // rotation.
         if ((startedCount == 1) && !wasChangingConfigs) {
            Log.i(logTag, "application enter foreground");
            TIMManager.getInstance().doForeground(new TIMCallBack() {
               @Override
               public void onError(int code, String desc) {
                  //错误码 code 和错误描述 desc，可用于定位请求失败原因
                  Log.e(logTag, "doForeground err = " + code + ", desc = " + desc);
               }

               @Override
               public void onSuccess() {
                  Log.i(logTag, "doForeground success");
               }
            });
         }
         // Cleared on every start, so only the start right after a configuration-change stop is
         // skipped.
         wasChangingConfigs = false;
      }

      @Override
      public void onActivityResumed(Activity activity) {

      }

      @Override
      public void onActivityPaused(Activity activity) {

      }

      @Override
      public void onActivityStopped(Activity activity) {
         --startedCount;
         // Once the last started activity stops, unread counts are summed over all conversations
         // and sent to doBackground as the C2C unread total.
         if (startedCount == 0) {
            Log.i(logTag, "application enter background");

            // 进程退到后台
            int unreadCount = 0;
            List<TIMConversation> totalConvs = TIMManager.getInstance().getConversationList();
            for (TIMConversation conv : totalConvs) {
               unreadCount += conv.getUnreadMessageNum();
            }
            TIMBackgroundParam param = new TIMBackgroundParam();
            // 所有会话的未读总数
            param.setC2cUnread(unreadCount);
            TIMManager.getInstance().doBackground(param, new TIMCallBack() {
               @Override
               public void onError(int code, String desc) {
                  //错误码 code 和错误描述 desc，可用于定位请求失败原因
                  Log.e(logTag, "doBackground err = " + code + ", desc = " + desc);
               }

               @Override
               public void onSuccess() {
                  Log.i(logTag, "doBackground success");
               }
            });
         }
         // Read by the next onActivityStarted to tell recreation apart from a real return to the
         // foreground.
         wasChangingConfigs = activity.isChangingConfigurations();
      }

      @Override
      public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

      }

      @Override
      public void onActivityDestroyed(Activity activity) {

      }
   }

   /**
    * Tag used by the tracker's log lines.
    */
   private String logTag = "PSAApplication_";
}
