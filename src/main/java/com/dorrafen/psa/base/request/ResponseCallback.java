package com.dorrafen.psa.base.request;

/**
 * Receives a result string, JSON text and object, or a failure message.
 */
public interface ResponseCallback {
	void onResult(String result, String jsonString, Object object);

	void onFailure2(String msg, Object object);
}
