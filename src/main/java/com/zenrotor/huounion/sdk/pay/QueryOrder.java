package com.zenrotor.huounion.sdk.pay;

import com.zenrotor.huounion.sdk.domain.NotProguard;

/** The state of an order: status "2" is paid. */
@NotProguard
public class QueryOrder {
    private String status;

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "QueryOrder{status=" + status + "}";
    }
}
