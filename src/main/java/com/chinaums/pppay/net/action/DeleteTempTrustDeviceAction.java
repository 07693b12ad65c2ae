/*
 * Request and response pair under msgType "79901186". The Request sends only deviceId, and the
 * Response has nothing beyond errCode and errInfo.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.net.base.BaseRequest;
import com.chinaums.pppay.net.base.BaseResponse;

public class DeleteTempTrustDeviceAction {
    public static class Request extends BaseRequest {
        public String deviceId;

        public Request() {
            msgType = "79901186";
        }
    }

    public static class Response extends BaseResponse {
    }
}
