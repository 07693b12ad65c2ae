/*
 * Request under msgType "GetIdVerifySmsCode" sending mobileNo and smsServiceId, and SMS_SERVICE_1
 * names the value "1". The Response carries only the base error fields.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.net.base.BaseRequest;
import com.chinaums.pppay.net.base.BaseResponse;

public class GetIdVerifySmsCodeAction {
    public static class Request extends BaseRequest {
        public static final String SMS_SERVICE_1 = "1";
        public String mobileNo, smsServiceId;

        public Request() {
            msgType = "GetIdVerifySmsCode";
        }
    }

    public static class Response extends BaseResponse {
    }
}
