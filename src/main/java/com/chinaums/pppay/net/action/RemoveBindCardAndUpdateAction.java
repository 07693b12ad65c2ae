/*
 * Request under msgType "71000680" naming the card by bankCode and bankCardNo. The Response
 * returns a card list and defaultPayCard in the shape Common.saveUpdateBindSeedCardInfo stores.
 */
package com.chinaums.pppay.net.action;

import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.net.base.BaseRequest;
import com.chinaums.pppay.net.base.BaseResponse;
import java.util.ArrayList;

public class RemoveBindCardAndUpdateAction {
    public static class Request extends BaseRequest {
        public String keyId, accountNo, customerId, bankCode, bankCardNo, acctCipher, mode, agentMID, merchantId, merchantUserId;

        public Request() {
            msgType = "71000680";
        }
    }

    public static class Response extends BaseResponse {
        public String defaultPayCard;
        public ArrayList<SeedItemInfo> paymentMediaDetail;
    }
}
