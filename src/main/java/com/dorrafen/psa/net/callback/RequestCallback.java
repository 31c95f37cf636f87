package com.dorrafen.psa.net.callback;

/**
 * Request lifecycle callbacks: start, success body, error, progress, finish.
 */
public interface RequestCallback {
  void onStart();

  void onSuccess(String resp);

  void onError(String msg);

  void onProgress(float progress);

  void onFinish();
}
