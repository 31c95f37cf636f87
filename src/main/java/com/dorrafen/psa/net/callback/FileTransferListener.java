package com.dorrafen.psa.net.callback;

import java.io.File;

/**
 * Callbacks reporting a transfer's code, size, file or exception.
 */
public interface FileTransferListener {
  void onCode(int code);

  void onSize(long size);

  void onFile(File file);

  void onException(Exception e);
}
