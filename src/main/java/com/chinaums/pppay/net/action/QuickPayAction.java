/*
 * Request under msgType "29903189" that pays an order with card fields (pAccount, issuerNo,
 * payChannel, requiredFactor) and the acctCipher/keyId pair. The Response adds only loginErrCode.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.net.base.BaseRequest;
import com.chinaums.pppay.net.base.BaseResponse;

public class QuickPayAction {
    public static class Request extends BaseRequest {
        public String orderId, billsMID, merchantUserId, customerId, notifyUrl, pAccount, issuerNo, saleType, accountNo, acctCipher, keyId, payChannel, requiredFactor, appendMemo, timeOut;

        public Request() {
            msgType = "29903189";
        }
    }

    public static class Response extends BaseResponse {
        public String loginErrCode;
    }
}
