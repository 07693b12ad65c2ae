/*
 * Request and response pair under msgType "79901191". It sends bizCode beside deviceId, and its
 * Response carries only the base error fields.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.net.base.BaseRequest;
import com.chinaums.pppay.net.base.BaseResponse;

public class DeleteTrustDeviceAction {
    public static class Request extends BaseRequest {
        public String bizCode, deviceId;

        public Request() {
            msgType = "79901191";
        }
    }

    public static class Response extends BaseResponse {
    }
}
