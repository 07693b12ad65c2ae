/*
 * Request under msgType "71000686" that returns a token, sn and card list together.
 * Common.verifyCodeAndTokenInfo accepts the Response only when sn, token and invalidTime are all
 * non-blank. Its paymentMediaDetail and defaultPayCard have the shape that Common's card helpers
 * read.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.net.base.BaseRequest;
import com.chinaums.pppay.net.base.BaseResponse;
import java.util.ArrayList;

public class GetStrCodeAndTokenAction {
    public static class Request extends BaseRequest {
        public String keyId, customerId, accountNo, bankCardNo, bankCode, merchantUserId, acctCipher, mobileNo, amountWithoutPIN, merchantId, merOrderId, notifyUrl, tokenType, ticket;

        public Request() {
            msgType = "71000686";
        }
    }

    public static class Response extends BaseResponse {
        public String token, resultCode, sn, orderId, invalidTime, endDate, defaultPayCard;
        public ArrayList<SeedItemInfo> paymentMediaDetail;
    }
}
