package com.zenrotor.huounion.sdk.domain.pojo;

import com.zenrotor.huounion.sdk.domain.NotProguard;

/** The union server's reply: code 200 with data, or another code with msg. */
@NotProguard
public class Result<T> {
    public int code;
    public String msg;
    public T data;
}
