/*
 * Fetches the bound card list under msgType "71000683". The Response's paymentMediaDetail and
 * defaultPayCard feed Common's card helpers, which read defaultPayCard as an index into that list
 * and fall back to item 0.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.net.base.BaseRequest;
import com.chinaums.pppay.net.base.BaseResponse;
import java.util.ArrayList;

public class GetBindBankCardListAction {
    public static class Request extends BaseRequest {
        public String mode, keyId, accountNo, customerId, merchantId, amount, billsMID, acctCipher, isNeedSeed, filter;

        public Request() {
            msgType = "71000683";
        }
    }

    public static class Response extends BaseResponse {
        public String defaultPayCard;
        public ArrayList<SeedItemInfo> paymentMediaDetail;
    }
}
