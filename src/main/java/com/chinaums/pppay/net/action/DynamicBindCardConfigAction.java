/*
 * Request under msgType "DynamicBindCardConfig" with bank, card type and business types. The
 * Response returns one string per card element (certNo, bankCardPin, cvn2, cardExpire, cardPhone),
 * the same set VerifyCardAddAction.DynamicElements holds.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.net.base.BaseRequest;
import com.chinaums.pppay.net.base.BaseResponse;

public class DynamicBindCardConfigAction {
    public static class Request extends BaseRequest {
        public String bankCode, cardType, bizType, subBizType;

        public Request() {
            msgType = "DynamicBindCardConfig";
        }
    }

    public static class Response extends BaseResponse {
        public String bankCode, certNo, bankCardPin, cvn2, cardExpire, cardPhone;
    }
}
