package com.zenrotor.huounion.sdk.okhttp3;

import java.net.Socket;

import javax.annotation.Nullable;

import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Route;

/**
 * The socket, route, handshake and protocol of an HTTP connection.
 */
public interface Connection {
  /** Returns the route used by this connection. */
  Route route();

  /** Returns the socket that this connection uses. */
  Socket socket();

  /** Returns the TLS handshake used to establish this connection, or null if there is none. */
  @Nullable Handshake handshake();

  /** Returns the protocol negotiated by this connection. */
  Protocol protocol();
}
