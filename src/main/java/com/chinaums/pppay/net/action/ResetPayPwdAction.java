/*
 * Request under msgType "71000087" sending the new and confirm cipher fields with keyId and
 * licenseCode, a field CardVerifyAuthAction.Response returns. The Response carries only errCode
 * and errInfo.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.net.base.BaseRequest;
import com.chinaums.pppay.net.base.BaseResponse;

public class ResetPayPwdAction {
    public static class Request extends BaseRequest {
        public String customerId, accountNo, acctCipher, confirmAcctCipher, licenseCode, keyId;

        public Request() {
            msgType = "71000087";
        }
    }

    public static class Response extends BaseResponse {
    }
}
