/*
 * Request under msgType "71000089" sending the current, new and confirm cipher fields with keyId
 * and account data. The Response has only errCode and errInfo.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.net.base.BaseRequest;
import com.chinaums.pppay.net.base.BaseResponse;

public class ModifyPayPwdAction {
    public static class Request extends BaseRequest {
        public String keyId, customerId, accountNo, acctType, acctCipher, newAcctCipher, confirmAcctCipher;

        public Request() {
            msgType = "71000089";
        }
    }

    public static class Response extends BaseResponse {
    }
}
