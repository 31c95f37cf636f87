/*
 * Base HTTP response handler whose raw onSuccess and onFailure do nothing, so subclasses must
 * override them and implement the two object-result hooks onHaiSuccess and onHaiSuccessOther.
 */
package com.dorrafen.psa.callback2;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public abstract class HaiResponseHandler extends AsyncHttpResponseHandler {
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

    }
    public abstract void onHaiSuccess(Object object);
    public abstract void onHaiSuccessOther(Object object);
}
