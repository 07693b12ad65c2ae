/*
 * Sends keyboardVer under msgType "71000085". The Response gives keyId and keyData, and keyId is a
 * field that many other requests here also carry.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.net.base.BaseRequest;
import com.chinaums.pppay.net.base.BaseResponse;

public class GetRandomKeyAction {
    public static class Request extends BaseRequest {
        public String keyboardVer;

        public Request() {
            msgType = "71000085";
        }
    }

    public static class Response extends BaseResponse {
        public String keyId, keyData;
    }
}
