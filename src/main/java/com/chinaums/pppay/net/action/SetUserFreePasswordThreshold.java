/*
 * Request under msgType "71000681" sending transAmt and settingType with account and cipher
 * fields. The Response carries only errCode and errInfo.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.net.base.BaseRequest;
import com.chinaums.pppay.net.base.BaseResponse;

public class SetUserFreePasswordThreshold {
    public static class Request extends BaseRequest {
        public String transAmt, settingType, customerId, accountNo, acctCipher, keyId;

        public Request() {
            msgType = "71000681";
        }
    }

    public static class Response extends BaseResponse {
    }
}
