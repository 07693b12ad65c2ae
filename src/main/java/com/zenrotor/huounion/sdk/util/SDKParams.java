package com.zenrotor.huounion.sdk.util;

import android.os.Bundle;

/** The SDK settings of the app's meta-data, such as HuoUnion_Server. */
public class SDKParams {
    private final Bundle values;

    public SDKParams(Bundle values) {
        this.values = values;
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : value.toString();
    }
}
