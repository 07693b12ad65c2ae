package com.zenrotor.huounion.sdk.okhttp3;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * A callback to be invoked when a call request has received an HTTP response from the remote server
 * or has failed.
 */
public interface Callback {
  /**
   * Called when the request could not be executed.
   */
  void onFailure(Call call, IOException e);

  /**
   * Called when the HTTP response was returned by the remote server.
   */
  void onResponse(Call call, Response response) throws IOException;
}
