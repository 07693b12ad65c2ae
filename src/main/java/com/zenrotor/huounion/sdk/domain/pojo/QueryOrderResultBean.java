package com.zenrotor.huounion.sdk.domain.pojo;

import com.zenrotor.huounion.sdk.domain.NotProguard;

/** The test server's reply to a test pay; its content is not read. */
@NotProguard
public class QueryOrderResultBean {
}
