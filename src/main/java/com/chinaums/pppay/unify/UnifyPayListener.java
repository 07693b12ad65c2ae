package com.chinaums.pppay.unify;

/** The result of a unified pay: a code (see UnifyPayPlugin.getUnifyErrMessage) and a JSON result. */
public interface UnifyPayListener {
    void onResult(String resultCode, String resultInfo);
}
