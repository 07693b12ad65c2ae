/*
 * Provides one shared BaseInfoMap, created once when the nested holder class is first initialized
 * by the JVM.
 */
package com.zenrotor.huounion.sdk.domain.pojo;

import com.zenrotor.huounion.sdk.util.PhoneInfo;

public class BaseInfoMap {
    private PhoneInfo data;

    public static BaseInfoMap getInstance() {
        return SingletonHolder.instance;
    }

    public static class SingletonHolder {
        private static final BaseInfoMap instance = new BaseInfoMap();
    }


}
