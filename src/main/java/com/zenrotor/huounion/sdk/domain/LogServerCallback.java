/*
 * Discards results: empty onError and onSuccess mean no toast, though code 1002 still forces a
 * logout through the base class.
 */
package com.zenrotor.huounion.sdk.domain;

import com.zenrotor.huounion.sdk.domain.pojo.Result;

public class LogServerCallback<T> extends BaseServerCallback<T> {

    @Override
    public void onError(Result<T> result, String msg) {
    }

    @Override
    public void onSuccess(T data, String msg) {
    }
}
