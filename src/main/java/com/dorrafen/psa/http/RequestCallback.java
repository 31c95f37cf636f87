package com.dorrafen.psa.http;

/**
 * Listener that AsyncHttpController tells when a request fails or the server answers with an
 * error code (setSessionListener). A listener that has nothing to undo on errors keeps the
 * default.
 */
public interface RequestCallback {
	/**
	 * An empty default, so implementers may override nothing.
	 */
	default void onError(Object obj) {
	}
}
