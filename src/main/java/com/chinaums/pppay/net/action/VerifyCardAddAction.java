/*
 * Request under msgType "71000074" sending bankCardNo with business types and cardName. The
 * Response gives bank and card data, canVerifyFlag, tips, and a nested DynamicElements whose six
 * string fields match DynamicBindCardConfigAction.Response's.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.net.base.BaseRequest;
import com.chinaums.pppay.net.base.BaseResponse;

public class VerifyCardAddAction {
    public static class Request extends BaseRequest {
        public String bankCardNo, bizType, subBizType, cardName, filter;

        public Request() {
            msgType = "71000074";
        }
    }

    public static class Response extends BaseResponse {
        public String boundChannel, canVerifyFlag, cardType, bankName, bankCode, tips;
        public DynamicElements dynamicElements;
    }

    public static class DynamicElements {
        public String bankCode, certNo, bankCardPin, cvn2, cardExpire, cardPhone;
    }
}
