/*
 * Holds the process-wide OkHttp client and helpers around it. getInstance creates the single
 * manager on first use. Its constructor builds the client with a disk cache, a socket factory and
 * hostname verifier from SslUtils, 60-second timeouts and two interceptors. cancelByTag stops
 * queued and running calls whose request tag equals a given string, and each static create method
 * returns a new transfer helper on every call.
 */
package com.dorrafen.psa.base.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorrafen.psa.app.PSAApplication;
import com.dorrafen.psa.base.net.interceptor.LoggingInterceptor;
import com.dorrafen.psa.net.interceptor.TokenInterceptor;
import com.dorrafen.psa.http.transfer.FileDownloader;
import com.dorrafen.psa.http.transfer.FileUploader;
import com.dorrafen.psa.http.transfer.PostRequestBuilder;
import com.dorrafen.psa.prefs.CookieTool;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class HttpClientManager {


    /**
     * Set once by getInstance; every later call returns this same object.
     */
    private static HttpClientManager instance;

    private OkHttpClient client;

    private ArrayList<String> tags = new ArrayList<>();

    /**
     * Bound to the main looper, so work posted through it runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public static FileDownloader createFirstApi() {
        return new FileDownloader();
    }

    public static PostRequestBuilder createSecondApi() {
        return new PostRequestBuilder();
    }

    public static FileUploader createThirdApi() {
        return new FileUploader();
    }
    /**
     * PSAApplication.getInstance() must already return the application, since both the cookie read
     * and the cache directory come from it. A failure in SslUtils.createSocketFactory surfaces
     * here as a RuntimeException. LoggingInterceptor runs once per call, while TokenInterceptor,
     * as a network interceptor, sees each request actually sent, including redirects, but not
     * responses served from the cache.
     */
    private HttpClientManager() {
        PSAApplication.getInstance();
        CookieTool.getValue(PSAApplication.getInstance(), CookieTool.SessionKeys.loginUrl, CookieTool.SessionKeys.loginUrl, Context.MODE_MULTI_PROCESS);
        // Response cache lives in a psa folder under the app-private cache directory, capped at 50 MB.
        client = new OkHttpClient.Builder()
                .cache(new Cache(new File(PSAApplication.getInstance().getCacheDir(), "psa"), 50 * 1024 * 1024))
                .sslSocketFactory(SslUtils.createSocketFactory())
                .hostnameVerifier(SslUtils.createHostnameVerifier())
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(LoggingInterceptor.getInstance())
                .addNetworkInterceptor(TokenInterceptor.getInstance())
                .build();
    }
    public static HttpClientManager getInstance() {
        if (instance == null) {
            synchronized (HttpClientManager.class) {
                if (instance == null) {
                    instance = new HttpClientManager();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public Handler getHandler() {
        return handler;
    }

    public void cancelByTag(String tag) {
        Dispatcher dispatcher = client.dispatcher();
        synchronized (dispatcher) {
            for (Call call : dispatcher.queuedCalls()) {
                // tag.equals is called on the argument, so a null tag throws NullPointerException
                // as soon as any call is checked; requests without a tag never match.
                if (tag.equals(call.request().tag()))
                    call.cancel();
            }
            for (Call call : dispatcher.runningCalls()) {
                if (tag.equals(call.request().tag()))
                    call.cancel();
            }
        }
    }
}
