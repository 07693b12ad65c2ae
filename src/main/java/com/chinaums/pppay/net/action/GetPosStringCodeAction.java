/*
 * Request under msgType "11000396" carrying customer, token, amount and order fields. The Response
 * returns sn and invalidTime as strings.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.net.base.BaseRequest;
import com.chinaums.pppay.net.base.BaseResponse;

public class GetPosStringCodeAction {
    public static class Request extends BaseRequest {
        public String customerId, token, amountWithoutPIN, acctCode, mobileId, merOrderId, notifyUrl, notifyMerchantId, tokenType;

        public Request() {
            msgType = "11000396";
        }
    }

    public static class Response extends BaseResponse {
        public String sn, invalidTime;
    }
}
