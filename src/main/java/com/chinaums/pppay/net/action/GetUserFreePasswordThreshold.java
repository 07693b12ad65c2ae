/*
 * Reads, under msgType "GetUserFreePasswordThreshold", one account's passwordLessAmt by customerId
 * and accountNo. The amount is returned as a string.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.net.base.BaseRequest;
import com.chinaums.pppay.net.base.BaseResponse;

public class GetUserFreePasswordThreshold {
    public static class Request extends BaseRequest {
        public String customerId, accountNo;

        public Request() {
            msgType = "GetUserFreePasswordThreshold";
        }
    }

    public static class Response extends BaseResponse {
        public String passwordLessAmt;
    }
}
