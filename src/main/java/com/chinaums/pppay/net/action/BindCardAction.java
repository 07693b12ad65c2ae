/*
 * The request and reply for message type 71000682; the constructor sets msgType on every new
 * Request. The request carries the license code and account, and the reply holds a single payment
 * medium, not a list.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.net.base.BaseRequest;
import com.chinaums.pppay.net.base.BaseResponse;

public class BindCardAction {
    public static class Request extends BaseRequest {
        public String licenseCode, customerId, mode, accountNo, merchantId, filter;

        public Request() {
            msgType = "71000682";
        }
    }

    public static class Response extends BaseResponse {
        public SeedItemInfo paymentMediaDetail;
    }
}
