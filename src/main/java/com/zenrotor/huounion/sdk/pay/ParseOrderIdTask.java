/*
 * Reads a payment result JSON posted by callPay and records its order as pending on the bridge.
 */
package com.zenrotor.huounion.sdk.pay;

import org.json.JSONException;
import org.json.JSONObject;

class ParseOrderIdTask implements Runnable {

    final RKCommonJsForLlq owner;

    final String json;

    ParseOrderIdTask(RKCommonJsForLlq owner, String json) {
        this.owner = owner;
        this.json = json;
    }

    @Override
    public void run() {

        try {
            JSONObject jsonObject = new JSONObject(json);
            String orderID = jsonObject.optString("order_id");
            int status = jsonObject.optInt("status");
            // Only status 1 stores the order. A missing status reads as 0 and leaves h5orderId
            // unchanged; onResume later reports any stored order as cancelled.
            if (status == 1) {
                owner.h5orderId = orderID;
            }
        } catch (JSONException e) {
            // Malformed JSON is only printed and changes nothing.
            e.printStackTrace();
        }

    }
}
