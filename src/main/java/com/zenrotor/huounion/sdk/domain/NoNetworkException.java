package com.zenrotor.huounion.sdk.domain;

import java.io.IOException;

/**
 * 断网异常
 */
public class NoNetworkException extends IOException {

}
