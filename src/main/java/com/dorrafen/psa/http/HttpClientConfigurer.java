package com.dorrafen.psa.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.dorrafen.psa.app.PSAApplication;

import java.security.KeyStore;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Sets up every AsyncHttpClient the app creates the same way: the server's certificate and host
 * name are checked against the platform's trusted certificates, and the session cookies are kept
 * in one store shared by all clients. clearConfig drops those cookies when the session ends.
 */
public class HttpClientConfigurer {
	private static PersistentCookieStore cookieStore;

	private static synchronized PersistentCookieStore getCookieStore() {
		if (cookieStore == null) {
			cookieStore = new PersistentCookieStore(PSAApplication.getInstance());
		}
		return cookieStore;
	}

	private static SSLSocketFactory socketFactory;

	private static synchronized SSLSocketFactory getSocketFactory() throws Exception {
		if (socketFactory == null) {
			// A null trust store takes the platform's default one (SSLSocketFactory.getSocketFactory()
			// would wrap HttpsURLConnection's default factory, which PSAApplication replaces).
			socketFactory = new SSLSocketFactory((KeyStore) null);
		}
		return socketFactory;
	}

	public static void configure(AsyncHttpClient client) {
		if (client == null) {
			return;
		}
		try {
			client.setSSLSocketFactory(getSocketFactory());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		client.setCookieStore(getCookieStore());
	}

	public static void clearConfig() {
		getCookieStore().clear();
	}
}
