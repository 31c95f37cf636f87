package com.dorrafen.psa.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.MySSLSocketFactory;
import com.loopj.android.http.PersistentCookieStore;
import com.dorrafen.psa.app.PSAApplication;

/**
 * Sets up every AsyncHttpClient the app creates the same way: the server's certificate is
 * accepted as the application's TLS setup accepts it, and the session cookies are kept in one
 * store shared by all clients. clearConfig drops those cookies when the session ends.
 */
public class HttpClientConfigurer {
	/**
	 * One store for every client, created on first use with the application context.
	 */
	private static PersistentCookieStore cookieStore;

	/**
	 * Synchronized so two threads cannot each create a store.
	 */
	private static synchronized PersistentCookieStore getCookieStore() {
		if (cookieStore == null) {
			cookieStore = new PersistentCookieStore(PSAApplication.getInstance());
		}
		return cookieStore;
	}

	public static void configure(AsyncHttpClient client) {
		// A null client is ignored.
		if (client == null) {
			return;
		}
		client.setSSLSocketFactory(MySSLSocketFactory.getFixedSocketFactory());
		client.setCookieStore(getCookieStore());
	}

	/**
	 * Clears the cookies of every client at once, because they share the store.
	 */
	public static void clearConfig() {
		getCookieStore().clear();
	}
}
