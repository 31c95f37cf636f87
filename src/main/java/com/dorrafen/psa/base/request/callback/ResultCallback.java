package com.dorrafen.psa.base.request.callback;

/**
 * Gets the outcome of a request, tagged with where it came from; onResultDetail also carries the
 * server's message.
 */
public interface ResultCallback {
	/**
	 * Called with the request's tag and the parsed result object.
	 */
	void onResult(String where, Object obj);

	/**
	 * Like onResult, but also carries the server's message text.
	 */
	void onResultDetail(String where, String message, Object obj);
}
