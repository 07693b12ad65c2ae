/*
 * Starts QuickPayService with the result Bundle under EXTRA_PAY_RESULT, using ActivityCollector's
 * application context so the caller needs no Activity. DialogQuickPayActivity's cancel sends its
 * result the same way.
 */
package com.chinaums.pppay.quickpay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.chinaums.pppay.app.ActivityCollector;
import com.chinaums.pppay.quickpay.service.QuickPayService;

/** Hands a result to the caller's listener, through QuickPayService's "pay_result". */
public class PayResultNotifier {
    public static void sendResult(Bundle result) throws RemoteException {
        Context context = ActivityCollector.getAppContext();
        context.startService(new Intent(context, QuickPayService.class).putExtra(QuickPayService.EXTRA_PAY_RESULT, result));
    }
}
