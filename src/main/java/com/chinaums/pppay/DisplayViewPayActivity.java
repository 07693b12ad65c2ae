/*
 * Shows a payment token as a QR image and as grouped digits, and polls the payment server about
 * five seconds after each reply to learn whether a POS was paid with it. onCreate reads the card
 * and token from the intent. When no token came, askToken gets one from ActivityInputPayPassword,
 * and onActivityResult hands it to showCode. showCode draws the code and queues the first POLL
 * message, and each accepted status reply queues the next through onPayStatusQueried. The statics
 * payCode and payStopped are shared by every instance and gate the handler. Unbinding the card
 * runs in this order: a "get.password" broadcast, removeCard, a random key request, then a fresh
 * card list, which may replace the shown card or close all screens.
 */
package com.chinaums.pppay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaums.pppay.app.ActivityCollector;
import com.chinaums.pppay.app.NetManager;
import com.chinaums.pppay.data.FreePasswordStore;
import com.chinaums.pppay.model.DefaultPayInfo;
import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.model.UserBasicInfo;
import com.chinaums.pppay.model.UserInfo;
import com.chinaums.pppay.model.UserPayItemInfo;
import com.chinaums.pppay.net.RequestCallback;
import com.chinaums.pppay.net.action.GetBindBankCardListAction;
import com.chinaums.pppay.net.action.GetPosStringCodePayStatusAction;
import com.chinaums.pppay.net.action.GetRandomKeyAction;
import com.chinaums.pppay.net.action.GetUserFreePasswordThreshold;
import com.chinaums.pppay.net.action.RemoveBindCardAndUpdateAction;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.util.Common;
import com.chinaums.pppay.util.DialogUtil;
import com.chinaums.pppay.util.HandleDialogData;
import com.chinaums.securitykeypad.SecurityKeypad;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;

/**
 * The pay code: the token of the payment server shown as a QR image and as digits, with its card.
 * It asks the server every few seconds whether a POS was paid with it. The menu opens help, the pay
 * settings or closes; the card can be unbound (password); the password-free limit is shown; stop
 * ends the payment with status 1019.
 */
public class DisplayViewPayActivity extends BasicActivity implements View.OnClickListener {
    /** The code on show; "" once stopped. */
    static String payCode = "";
    /**
     * True only after StopPayHandler has run; onCreate and showCode set it back to false. While it
     * is true, a queued POLL is ignored and onPayStatusQueried queues nothing.
     */
    static boolean payStopped;
    /** Message: ask for the pay status. */
    static final int POLL = 7;
    /**
     * Milliseconds between a status reply and the next question. The wait is counted from the
     * reply, not from the send, so a slow server stretches the interval.
     */
    static final long POLL_DELAY = 5000;

    /**
     * The most recently opened popup, either the menu or the card menu. PopupContentClickListener
     * and UnbindCardHandler dismiss whatever this holds when they run.
     */
    PopupWindow popupWindow;
    /**
     * This instance field hides BasicActivity's static passwordLessAmt. The intent extra and the
     * threshold reply update only this copy.
     */
    String accountBalance, fromActivityName, cardNum, paymentMedium, passwordLessAmt, orderState;
    /**
     * This instance field hides BasicActivity's static bindCardList, which holds a different
     * element type. updatePayCardView reads this list to find the shown card's bank.
     */
    ArrayList<UserPayItemInfo> bindCardList = new ArrayList<>();
    CheckBox nfcCheckBox;
    /**
     * Read once when the activity is built. NfcCheckBoxClickListener compares it with API 16.
     */
    int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Registered in onCreate for the "get.password" broadcast. StopPayHandler sets it to null
     * after unregistering it, so onDestroy does not unregister it a second time; Android throws
     * for a receiver that is not registered.
     */
    BroadcastReceiver receiver;
    /**
     * Filled from the intent and the card, then overwritten by updatePayCardView and by a renewed
     * token. bankCode and cardType travel to the password screen and to the unbind request.
     */
    private String payOrderId, payTokenInvalidTime, bankCode, cardType, bankName;

    /**
     * Runs on the main looper, so queryPayStatus and the views it touches stay on the UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A POLL that was queued before a stop is dropped here rather than sent.
            if (msg.what == POLL && !payStopped) queryPayStatus();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The super call adds this screen to ActivityCollector and activityList, so a later
        // finishAll also closes it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_view_pay);
        Intent in = getIntent();
        // A missing "pageFrom" becomes "" so the later equals checks against DialogPayActivity's
        // name cannot hit null.
        fromActivityName = in.getStringExtra("pageFrom") == null ? "" : in.getStringExtra("pageFrom");
        cardNum = in.getStringExtra("cardNum");
        payOrderId = in.getStringExtra("payOrderId");
        payTokenInvalidTime = in.getStringExtra("payTokenInvalidTime");
        passwordLessAmt = in.getStringExtra("passwordLessAmt");
        // The instanceof test also covers a missing extra. In that case the session's
        // tempDefaultPayInfo is used, which may itself be null, and then only the intent's card
        // number is known.
        DefaultPayInfo card = in.getSerializableExtra("DefaultPayInfo") instanceof DefaultPayInfo
                ? (DefaultPayInfo) in.getSerializableExtra("DefaultPayInfo") : BasicActivity.tempDefaultPayInfo;
        if (card != null) {
            // A card number passed in the intent wins; the card's own number is used only when
            // that extra is null or empty.
            if (Common.isNullOrEmpty(cardNum)) cardNum = card.cardNum;
            paymentMedium = card.paymentMedium;
            bankCode = card.bankCode;
            cardType = card.cardType;
            bankName = card.bankName;
        }
        // The balance is taken from the session here; RemoveCardCallback and CardListCallback
        // replace it when a fresh card list arrives.
        accountBalance = UserBasicInfo.ACCOUNTBALANCE;
        // The offline pay's state for CardService (SelectBankCardActivity sends it when its list failed).
        if (in.hasExtra("statusMachineValue")) FreePasswordStore.savePayState(this, in.getIntExtra("statusMachineValue", 0));
        // The flag is static, so an earlier stopped instance could have left it true and blocked
        // this screen's polling.
        payStopped = false;
        ((TextView) findViewById(R.id.uptl_title)).setText(R.string.toast_dialog_view_pay_content);
        nfcCheckBox = findViewById(R.id.pay_nfc_checkbox);
        findViewById(R.id.pay_nfc_checkbox).setOnClickListener(new NfcCheckBoxClickListener(this));
        // All four views share this onClick. The card row is only acted on when paymentMedium is
        // not "9".
        for (int id : new int[]{R.id.uptl_return, R.id.uptl_text_btn, R.id.pay_card, R.id.pay_stop}) {
            findViewById(id).setOnClickListener(this);
        }
        // ActivityInputPayPassword broadcasts the unbind password here. The key id and the
        // encrypted password go straight into removeCard.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                removeCard(intent.getStringExtra("keyId"), intent.getStringExtra("pwdStr"));
            }
        };
        // Stays registered until the pay is stopped or the screen is destroyed, so a password
        // entered after a stop is not received.
        registerReceiver(receiver, new IntentFilter("get.password"));
        // The card may have been chosen in the card list: its own bank comes from the list, else from
        // the cards that a bind or an activation stored on this device.
        bindCardList = BasicActivity.cardListCache != null
                ? Common.getAllTempBindCardInfo(this, BasicActivity.cardListCache, WelcomeActivity.specifiedAdditionMode)
                : Common.getAllBindCardInfo(this);
        // Runs before any network reply, using the intent's card and bindCardList. If no stored
        // card matches, the intent's bank fields stay in force.
        updatePayCardView();
        String token = in.getStringExtra("payToken");
        // Without a token the password screen is opened first, and nothing is drawn or polled
        // until it returns result 1.
        if (Common.isNullOrEmpty(token)) {
            askToken();
        } else {
            showCode(token);
        }
    }

    /** The password-free amount in force, also when the screen comes back (from the settings). */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including the first start, so a limit changed in
        // PaySettingActivity shows at once.
        queryPasswordLessAmt();
    }

    /** The password gives a new token (ActivityInputPayPassword answers with result 1). */
    private void askToken() {
        // pwdType 1 requests a new pay code; the card fields tell the password screen which card
        // to issue it for.
        Intent intent = new Intent(this, ActivityInputPayPassword.class);
        intent.putExtra("pageFrom", DisplayViewPayActivity.class.getSimpleName());
        intent.putExtra("pwdType", 1);
        intent.putExtra("cardNum", cardNum);
        intent.putExtra("paymentMedium", paymentMedium);
        intent.putExtra("bankCode", bankCode);
        intent.putExtra("cardType", cardType);
        // Request code 1 is the only one onActivityResult checks.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed password entry changes nothing, so an expired code stays hidden
        // and polling stays off until the user renews again.
        if (requestCode == 1 && resultCode == 1 && data != null) {
            // The renewed code is valid for its own time, under its own order.
            payTokenInvalidTime = data.getStringExtra("payTokenInvalidTime");
            payOrderId = data.getStringExtra("payOrderId");
            showCode(data.getStringExtra("payToken"));
        }
    }

    private void showCode(String token) {
        // payCode is static, so the code on show is the same for every instance; queryPayStatus
        // sends it as the order's sn.
        payCode = token;
        payStopped = false;
        ((TextView) findViewById(R.id.pay_code_text)).setText(token.replaceAll("(.{4})(?=.)", "$1 "));
        try {
            // The QR writer is asked for 240 by 240 pixels. The loops below read the matrix's own
            // width and height, not these numbers.
            BitMatrix m = new QRCodeWriter().encode(token, BarcodeFormat.QR_CODE, 240, 240);
            int[] pixels = new int[m.getWidth() * m.getHeight()];
            // Maps a flat index to the matrix's column and row. With width 240, i = 481 gives x =
            // 1, y = 2, and a set module becomes a black pixel.
            for (int i = 0; i < pixels.length; i++) pixels[i] = m.get(i % m.getWidth(), i / m.getWidth()) ? Color.BLACK : Color.WHITE;
            Bitmap b = Bitmap.createBitmap(pixels, m.getWidth(), m.getHeight(), Bitmap.Config.RGB_565);
            ((ImageView) findViewById(R.id.pay_code_img)).setImageBitmap(b);
        } catch (WriterException e) {
            // An encoding failure is reported to the caller with code "2000", and the return skips
            // polling for this token.
            showPayStatus("2000", e.getMessage());
            return;
        }
        // Clearing any queued POLL first keeps a renewed code from running two polling chains at
        // once.
        handler.removeMessages(POLL);
        handler.sendEmptyMessageDelayed(POLL, POLL_DELAY);
    }

    void queryPayStatus() {
        // The expiry time is compared with the clock as epoch milliseconds. It is only checked
        // when the value is all digits, so an empty or non-numeric time never expires the code.
        if (!Common.isNullOrEmpty(payTokenInvalidTime) && payTokenInvalidTime.matches("\\d+")
                && System.currentTimeMillis() > Long.parseLong(payTokenInvalidTime)) {
            // After expiry the code is hidden and no request is sent. Nothing queues another POLL,
            // so polling stays off until RenewCodeHandler fetches a new token and showCode starts
            // it again.
            hideCode(this);
            Common.showTwoButtonsDialog(this, getString(R.string.pppay_code_expired), getString(R.string.confirm),
                    getString(R.string.cancel), Gravity.CENTER, 0, false, new RenewCodeHandler(this), new CancelHandler(this));
            return;
        }
        GetPosStringCodePayStatusAction.Request r = new GetPosStringCodePayStatusAction.Request();
        r.customerId = UserBasicInfo.USRSYSID;
        r.accountNo = UserBasicInfo.ACCOUNTNO;
        r.sn = payCode;
        r.orderId = payOrderId;
        // The false argument is passed as-is to NetManager. Its effect is not visible here.
        NetManager.sendRequest(this, r, NetManager.TIMEOUT.SLOW, GetPosStringCodePayStatusAction.Response.class, false,
                new PayStatusCallback(this));
    }

    /** A status reply came: the next question follows later. */
    void onPayStatusQueried() {
        // Called only from a "0000" status reply and from showOrderState. Errors other than
        // "8001", timeouts and non-"0000" replies call nothing here, so polling stops at such a
        // reply.
        handler.removeMessages(POLL);
        // A stop that arrived while the request was in flight is respected here, so no further
        // question is queued.
        if (!payStopped) handler.sendEmptyMessageDelayed(POLL, POLL_DELAY);
    }

    /** An order neither paid nor failed: its state is shown and the questions go on. */
    static void showOrderState(DisplayViewPayActivity activity, Context context, String msg, String a, String b) {
        ((TextView) activity.findViewById(R.id.pay_status)).setText(msg);
        // Being here means a reply came, so the next status question is queued in the same step.
        activity.onPayStatusQueried();
    }

    /** The card list again, after a card was unbound. */
    static void requestCardList(DisplayViewPayActivity activity, String keyId, boolean saveSeed) {
        GetBindBankCardListAction.Request r = new GetBindBankCardListAction.Request();
        r.keyId = keyId;
        // The session's pay mode also decides how CardListCallback treats the reply; "2" and "5"
        // keep only the quick-pay list.
        r.mode = payMode;
        r.accountNo = UserBasicInfo.ACCOUNTNO;
        r.customerId = UserBasicInfo.USRSYSID;
        r.merchantId = WelcomeActivity.merchantId;
        NetManager.sendRequest(activity, r, NetManager.TIMEOUT.SLOW, GetBindBankCardListAction.Response.class,
                new CardListCallback(activity, saveSeed));
    }

    /** The expired code is renewed. */
    static void renewCode(DisplayViewPayActivity activity) {
        // Reuses askToken, so the renewed code comes back through onActivityResult with its own
        // order id and expiry.
        activity.askToken();
    }

    /** The code is no longer shown. */
    static void hideCode(DisplayViewPayActivity activity) {
        ((ImageView) activity.findViewById(R.id.pay_code_img)).setImageResource(R.drawable.qmf_icon);
        ((TextView) activity.findViewById(R.id.pay_code_text)).setText("");
    }

    /** No more status questions. */
    static void stopPolling(DisplayViewPayActivity activity) {
        // Only drops a queued question. A request already sent still answers, and
        // onPayStatusQueried then checks payStopped.
        activity.handler.removeMessages(POLL);
    }

    static void clearReceiver(DisplayViewPayActivity activity) {
        // Marks the receiver as gone so onDestroy skips unregistering it.
        activity.receiver = null;
    }

    /** The password for unbinding the card; ActivityInputPayPassword broadcasts it ("get.password"). */
    static void askUnbindPassword(DisplayViewPayActivity activity) {
        // pwdType 2 with keyUnbindCard is started without a result. The password returns through
        // the "get.password" broadcast to the receiver.
        Intent intent = new Intent(activity, ActivityInputPayPassword.class);
        intent.putExtra("pageFrom", DisplayViewPayActivity.class.getSimpleName());
        intent.putExtra("pwdType", 2);
        intent.putExtra("keyUnbindCard", true);
        activity.startActivity(intent);
    }

    /**
     * Sends the card shown on the screen (cardNum, bankCode) with the encrypted password and the
     * merchant fields from WelcomeActivity. A failure asks for the password again after 500 ms.
     */
    private void removeCard(String keyId, String cipher) {
        RemoveBindCardAndUpdateAction.Request r = new RemoveBindCardAndUpdateAction.Request();
        r.keyId = keyId;
        r.acctCipher = cipher;
        r.accountNo = UserBasicInfo.ACCOUNTNO;
        r.customerId = UserBasicInfo.USRSYSID;
        r.bankCode = bankCode;
        r.bankCardNo = cardNum;
        r.mode = payMode;
        r.agentMID = WelcomeActivity.agentMerchantId;
        r.merchantId = WelcomeActivity.merchantId;
        r.merchantUserId = WelcomeActivity.merchantUserId;
        NetManager.sendRequest(this, r, NetManager.TIMEOUT.SLOW, RemoveBindCardAndUpdateAction.Response.class,
                new RemoveCardCallback(this));
    }

    private void queryPasswordLessAmt() {
        GetUserFreePasswordThreshold.Request r = new GetUserFreePasswordThreshold.Request();
        r.customerId = UserBasicInfo.USRSYSID;
        r.accountNo = UserBasicInfo.ACCOUNTNO;
        // Replies go to PasswordLessAmtCallback, which updates passwordLessAmt and the label only
        // for a "0000" reply.
        NetManager.sendRequest(this, r, NetManager.TIMEOUT.SLOW, GetUserFreePasswordThreshold.Response.class, false,
                new PasswordLessAmtCallback(this));
    }

    /**
     * An empty or zero amount shows the "off" text; any other amount goes through Common.moneyTran
     * with the argument 4.
     */
    void showPasswordLessAmt() {
        ((TextView) findViewById(R.id.pay_free_amount)).setText(Common.isNullOrEmptyOrZero(passwordLessAmt)
                ? getString(R.string.pppay_free_off) : getString(R.string.pppay_free_amount, Common.moneyTran(passwordLessAmt, 4)));
    }

    void updatePayCardView() {
        // Cards are matched by their last four digits. If several stored cards share them, the
        // last one in the list sets the bank fields.
        for (UserPayItemInfo item : bindCardList) {
            if (Common.getCardTail4Nums(item.cardNum).equals(Common.getCardTail4Nums(cardNum))) {
                bankName = item.bankName;
                bankCode = item.bankCode;
                paymentMedium = item.paymentMedium;
                cardType = item.cardType;
            }
        }
        ((TextView) findViewById(R.id.pay_card)).setText(Common.payCardText(this, paymentMedium, accountBalance, bankName, cardNum));
    }

    /** The end of this payment, to the caller. */
    void showPayStatus(String code, String msg) {
        ((TextView) findViewById(R.id.pay_status)).setText(msg);
        // The text is shown locally, and the code and text are broadcast through WelcomeActivity
        // to the party that started the payment.
        WelcomeActivity.sendResultBroadcast(code, msg);
    }

    /**
     * Dims the whole window, not only the popup. Both dismiss listeners set it back to 1.0.
     */
    void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    private PopupWindow popup(int layout) {
        View content = LayoutInflater.from(this).inflate(layout, null);
        // The true argument makes the popup focusable. A tap on its content or on a menu item
        // dismisses it.
        PopupWindow window = new PopupWindow(content, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        content.setOnClickListener(new PopupContentClickListener(this));
        // The window is dimmed as soon as a popup is built, and the dismiss listener set by
        // onClick undoes it.
        setBackgroundAlpha(0.5f);
        // Replaces any earlier popup reference, so later dismiss calls reach only this one.
        popupWindow = window;
        return window;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.uptl_return) {
            // Returning only broadcasts code "1000"; this screen does not finish itself here.
            WelcomeActivity.sendResultBroadcast("1000", getString(R.string.pos_pay_status_1000));
        } else if (id == R.id.uptl_text_btn) {
            PopupWindow menu = popup(R.layout.popup_pay_menu);
            menu.getContentView().findViewById(R.id.menu_help).setOnClickListener(new HelpClickListener(this, menu));
            menu.getContentView().findViewById(R.id.menu_settings).setOnClickListener(new SettingsClickListener(this, menu));
            menu.getContentView().findViewById(R.id.menu_close).setOnClickListener(new CloseMenuClickListener(this, menu));
            menu.setOnDismissListener(new MenuDismissListener(this));
            menu.showAsDropDown(v);
        } else if (id == R.id.pay_card && !"9".equals(paymentMedium)) {
            PopupWindow menu = popup(R.layout.popup_pay_card);
            menu.getContentView().findViewById(R.id.menu_unbind).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DisplayViewPayActivity activity = DisplayViewPayActivity.this;
                    // The confirm button leads to UnbindCardHandler; cancel runs CancelHandler,
                    // which does nothing.
                    Common.showTwoButtonsDialog(activity, getString(R.string.ppplugin_remove_bindcard_prompt), getString(R.string.confirm),
                            getString(R.string.cancel), Gravity.CENTER, 0, false, new UnbindCardHandler(activity), new CancelHandler(activity));
                }
            });
            menu.setOnDismissListener(new CardMenuDismissListener(this));
            menu.showAsDropDown(v);
        } else if (id == R.id.pay_stop) {
            // Only the confirm button reaches StopPayHandler, which ends the payment with "1019".
            Common.showTwoButtonsDialog(this, getString(R.string.pppay_stop_prompt), getString(R.string.confirm),
                    getString(R.string.cancel), Gravity.CENTER, 0, false, new StopPayHandler(this), new CancelHandler(this));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed after broadcasting "1000", so the default back handling
            // does not run.
            WelcomeActivity.sendResultBroadcast("1000", getString(R.string.pos_pay_status_1000));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Dropping a queued POLL keeps the handler from calling into a destroyed activity.
        handler.removeMessages(POLL);
        // Null after a stop, which had already unregistered the receiver.
        if (receiver != null) unregisterReceiver(receiver);
        super.onDestroy();
    }

    static final class MenuDismissListener implements PopupWindow.OnDismissListener {
        final DisplayViewPayActivity activity;

        MenuDismissListener(DisplayViewPayActivity activity) {
            this.activity = activity;
        }

        public void onDismiss() {
            // Undoes the dimming from popup when the menu closes by any means.
            activity.setBackgroundAlpha(1.0F);
        }
    }

    static final class PopupContentClickListener implements View.OnClickListener {
        final DisplayViewPayActivity activity;

        PopupContentClickListener(DisplayViewPayActivity activity) {
            this.activity = activity;
        }

        public void onClick(View view) {
            // Acts on the activity's current popupWindow, which is the one this listener was set
            // on unless another popup was opened since.
            if (activity.popupWindow.isShowing())
                activity.popupWindow.dismiss();
        }
    }

    static final class CardMenuDismissListener implements PopupWindow.OnDismissListener {
        final DisplayViewPayActivity activity;

        CardMenuDismissListener(DisplayViewPayActivity activity) {
            this.activity = activity;
        }

        public void onDismiss() {
            activity.setBackgroundAlpha(1.0F);
        }
    }

    /**
     * Closes the menu and opens the help screen with helpCode 103.
     */
    static final class HelpClickListener implements View.OnClickListener {
        final DisplayViewPayActivity activity;
        final PopupWindow window;

        HelpClickListener(DisplayViewPayActivity activity, PopupWindow popupWindow) {
            this.activity = activity;
            window = popupWindow;
        }

        public void onClick(View view) {
            // The menu is dismissed first, so its dismiss listener restores the window's alpha
            // before the help screen opens.
            window.dismiss();
            Intent intent = new Intent(activity, com.chinaums.pppay.HelpActivity.class);
            intent.putExtra("helpCode", 103);
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the pay settings; onResume re-reads the password-free limit when the user comes back.
     */
    static final class SettingsClickListener implements View.OnClickListener {
        final PopupWindow window;
        final DisplayViewPayActivity activity;

        SettingsClickListener(DisplayViewPayActivity activity, PopupWindow popupWindow) {
            this.activity = activity;
            window = popupWindow;
        }

        public void onClick(View view) {
            window.dismiss();
            Intent intent = new Intent(activity, com.chinaums.pppay.PaySettingActivity.class);
            activity.startActivity(intent);
        }
    }

    static final class CloseMenuClickListener implements View.OnClickListener {
        final DisplayViewPayActivity activity;
        final PopupWindow window;

        CloseMenuClickListener(DisplayViewPayActivity activity, PopupWindow popupWindow) {
            this.activity = activity;
            window = popupWindow;
        }

        public void onClick(View view) {
            // Dismissing also runs MenuDismissListener, which restores the window's alpha.
            window.dismiss();
        }
    }

    /**
     * The stop dialog's confirm action ends the payment on this device with status "1019".
     */
    static final class StopPayHandler
      implements HandleDialogData {
        final DisplayViewPayActivity activity;

        StopPayHandler(DisplayViewPayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handle() {
            // Unregistering first ensures an unbind password broadcast arriving after the stop is
            // not received.
            if (activity.receiver != null) {
                activity.unregisterReceiver(activity.receiver);
                clearReceiver(activity);
            }
            // payCode is emptied and the code hidden before payStopped is set, so the screen no
            // longer shows a code that is being stopped.
            DisplayViewPayActivity.payCode = "";
            hideCode(activity);
            // The flag is set before the queued question is removed, so a reply already in flight
            // does not queue another.
            DisplayViewPayActivity.payStopped = true;
            stopPolling(activity);
            activity.showPayStatus("1019", activity.getResources().getString(R.string.pos_pay_status_1019));
        }


    }

    /**
     * Confirming the unbind prompt closes the card menu and asks for the password.
     */
    static final class UnbindCardHandler
      implements HandleDialogData {
        final DisplayViewPayActivity activity;

        UnbindCardHandler(DisplayViewPayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handle() {
            // popupWindow still points to the card menu opened in onClick, which stays up while
            // the dialog is shown.
            if (activity.popupWindow.isShowing()) {
                activity.popupWindow.dismiss();
            }
            askUnbindPassword(activity);
        }
    }

    static final class CancelHandler
            implements HandleDialogData {
        /**
         * The cancel side of every two-button dialog here; it takes no action.
         */
        final DisplayViewPayActivity activity;

        CancelHandler(DisplayViewPayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handle() {

        }
    }

    /**
     * Handles the unbind reply. A "0000" reply with cards goes on to the random key request that
     * leads to a fresh card list.
     */
    static final class RemoveCardCallback extends RequestCallback {
        final DisplayViewPayActivity activity;

        RemoveCardCallback(DisplayViewPayActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onError(Context context, String code, String message, BaseResponse baseResponse) {
            // The message is shown twice: once through DialogUtil and once as a long Toast on the
            // application context.
            DialogUtil.showToast(context, message);
            Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
            // Half a second later the password screen opens again, so the user can retry the
            // unbind.
            activity.handler.postDelayed(new AskPasswordAgainTask(this), 500L);
        }

        @Override
        public final void onSuccess(Context context, BaseResponse baseResponse) {
            RemoveBindCardAndUpdateAction.Response response = (RemoveBindCardAndUpdateAction.Response) baseResponse;
            // A "0000" reply with an empty or missing card list shows nothing and starts no
            // further request.
            if (!TextUtils.isEmpty(response.errCode) && response.errCode.equals("0000")) {
                ArrayList<SeedItemInfo> cardList = response.paymentMediaDetail;
                if (cardList != null && cardList.size() > 0) {
                    // The balance is taken from the new list and written to the session only when
                    // non-empty, so an empty result keeps the old session value.
                    activity.accountBalance = Common.getAcctBalanceFromCardList(cardList);
                    if (!Common.isNullOrEmpty(activity.accountBalance)) {
                        UserBasicInfo.ACCOUNTBALANCE = activity.accountBalance;
                    }
                    UserInfo userInfo = new UserInfo();
                    // When the pay started in DialogPayActivity, the account and user ids come
                    // from the user stored on the device instead of the session.
                    if (activity.fromActivityName.equals(com.chinaums.pppay.DialogPayActivity.class.getSimpleName())) {
                        userInfo.accountNo = Common.getUniqueUserInfo(activity.getApplicationContext(), "accountNo");
                        userInfo.usrsysid = Common.getUniqueUserInfo(activity.getApplicationContext(), "usrsysid");
                    } else {
                        userInfo.accountNo = UserBasicInfo.ACCOUNTNO;
                        userInfo.usrsysid = UserBasicInfo.USRSYSID;
                    }
                    userInfo.realName = UserBasicInfo.REALNAME;
                    userInfo.mobile = UserBasicInfo.MOBILE;
                    // Seed cards are saved unless this is a temporary login, though a start from
                    // DialogPayActivity always saves. The first card must also carry a seed.
                    if (!BasicActivity.tempLogin || activity.fromActivityName.equals(com.chinaums.pppay.DialogPayActivity.class.getSimpleName())) {
                        if (!TextUtils.isEmpty(cardList.get(0).seed)) {
                            Common.saveBindSeedCardInfo(activity, userInfo, cardList, response.defaultPayCard);
                        }
                    }
                    SecurityKeypad securityKeypad = new SecurityKeypad();
                    GetRandomKeyAction.Request request = new GetRandomKeyAction.Request();
                    // The message type and the keypad version are sent as they stand. The reply's
                    // keyId feeds requestCardList.
                    request.msgType = "71000085";
                    request.keyboardVer = securityKeypad.getVersion();
                    NetManager.sendRequest(activity, request, NetManager.TIMEOUT.SLOW, GetRandomKeyAction.Response.class, new RandomKeyCallback(activity));
                    // The success toast is shown at once; the fresh card list arrives later
                    // through RandomKeyCallback and CardListCallback.
                    DialogUtil.showToast(context, context.getResources().getString(R.string.ppplugin_remove_bindcard_ok));
                }
            } else {
                DialogUtil.showToast(context, response.errInfo);
            }
        }

    }

    /**
     * Posted by RemoveCardCallback.onError; it reaches the activity through the callback's field.
     */
    static final class AskPasswordAgainTask implements Runnable {
        final RemoveCardCallback callback;

        AskPasswordAgainTask(RemoveCardCallback callback) {
            this.callback = callback;
        }

        public void run() {
            askUnbindPassword(callback.activity);
        }
    }

    static final class RandomKeyCallback extends RequestCallback {
        final DisplayViewPayActivity activity;
        /**
         * Always false, so the list after an unbind goes to cardListCache and is not saved as seed
         * cards.
         */
        final boolean flag = false;

        RandomKeyCallback(DisplayViewPayActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onSuccess(Context context, BaseResponse baseResponse) {
            GetRandomKeyAction.Response response = (GetRandomKeyAction.Response) baseResponse;
            // A reply is used without checking its error code; the keyId is passed to the card
            // list request as it came.
            requestCardList(activity, response.keyId, flag);
        }
    }

    static final class CardListCallback extends RequestCallback {
        final DisplayViewPayActivity activity;
        /**
         * Decides between saving the seed cards on the device (true) and caching the list in
         * cardListCache (false).
         */
        final Boolean saveSeed;

        CardListCallback(DisplayViewPayActivity activity, Boolean save) {
            this.activity = activity;
            saveSeed = save;
        }

        @Override
        public void onError(Context context, String code, String message, BaseResponse baseResponse) {
            super.onError(context, code, message, baseResponse);
        }

        @Override
        public void onSuccess(Context context, BaseResponse baseResponse) {
            GetBindBankCardListAction.Response response = (GetBindBankCardListAction.Response) baseResponse;
            if (!TextUtils.isEmpty(response.errCode) && response.errCode.equals("0000")) {
                ArrayList<SeedItemInfo> cardList = response.paymentMediaDetail;
                if (cardList != null && cardList.size() > 0) {
                    activity.accountBalance = Common.getAcctBalanceFromCardList(cardList);
                    if (!Common.isNullOrEmpty(activity.accountBalance)) {
                        UserBasicInfo.ACCOUNTBALANCE = activity.accountBalance;
                    }
                    UserInfo userInfo = new UserInfo();
                    if (activity.fromActivityName.equals(com.chinaums.pppay.DialogPayActivity.class.getSimpleName())) {
                        userInfo.accountNo = Common.getUniqueUserInfo(activity.getApplicationContext(), "accountNo");
                        userInfo.usrsysid = Common.getUniqueUserInfo(activity.getApplicationContext(), "usrsysid");
                    } else {
                        userInfo.accountNo = UserBasicInfo.ACCOUNTNO;
                        userInfo.usrsysid = UserBasicInfo.USRSYSID;
                    }
                    userInfo.realName = UserBasicInfo.REALNAME;
                    userInfo.mobile = UserBasicInfo.MOBILE;
                    // In quick-pay modes the list only becomes quickPayCardList. The return skips
                    // updating bindCardList, the default card and the view.
                    if (BasicActivity.payMode.equals("2") || BasicActivity.payMode.equals("5")) {
                        BasicActivity.quickPayCardList = cardList;
                        return;
                    }
                    if (saveSeed.booleanValue()) {
                        if (!BasicActivity.tempLogin || activity.fromActivityName.equals(com.chinaums.pppay.DialogPayActivity.class.getSimpleName())) {
                            if (!TextUtils.isEmpty(cardList.get(0).seed)) {
                                Common.saveBindSeedCardInfo(activity, userInfo, cardList, response.defaultPayCard);
                            }
                        }
                    } else {
                        BasicActivity.cardListCache = cardList;
                    }
                    // Rebuilt from the new list so updatePayCardView below finds the bank of the
                    // new default card.
                    activity.bindCardList = Common.getAllTempBindCardInfo(activity, cardList, WelcomeActivity.specifiedAdditionMode);
                    // A default card of "-1" closes this screen and every collected activity; a queued
                    // status question (POLL) is removed first so it is not handled afterwards.
                    if (response.defaultPayCard.equals("-1")) {
                        // The POLL is removed before finishing so no status question runs against
                        // the closing screen.
                        activity.handler.removeMessages(POLL);
                        activity.finish();
                        ActivityCollector.getInstance().finishAll();
                        return;
                    }
                    // The new default card becomes the session default and the card shown here;
                    // updatePayCardView then fills its bank fields from bindCardList.
                    BasicActivity.defaultPayInfo = Common.getTempDefaultPayInfo(activity, userInfo, response.paymentMediaDetail, response.defaultPayCard);
                    activity.cardNum = BasicActivity.defaultPayInfo.cardNum;
                    activity.paymentMedium = BasicActivity.defaultPayInfo.paymentMedium;
                    activity.updatePayCardView();
                } else {
                    // A "0000" reply with no cards left closes this screen and every collected
                    // activity.
                    activity.finish();
                    ActivityCollector.getInstance().finishAll();
                }
            } else {
                DialogUtil.showToast(context, response.errInfo);
            }
        }

        @Override
        public void onTimeout(Context context) {
            super.onTimeout(context);
        }
    }

    static final class PasswordLessAmtCallback extends RequestCallback {
        final DisplayViewPayActivity activity;

        @Override
        public final void onError(Context context, String code, String message, BaseResponse baseResponse) {
            DialogUtil.showToast(context, message);
        }

        @Override
        public final void onSuccess(Context context, BaseResponse baseResponse) {
            GetUserFreePasswordThreshold.Response response = (GetUserFreePasswordThreshold.Response) baseResponse;
            if (!TextUtils.isEmpty(response.errCode) && response.errCode.equals("0000")) {
                // An empty threshold in the reply keeps the amount the intent or an earlier reply
                // gave.
                if (!Common.isNullOrEmpty(response.passwordLessAmt)) {
                    activity.passwordLessAmt = response.passwordLessAmt;
                }
                // Only an empty or zero amount or one of 10000, 20000, 30000 and 50000 is shown.
                // Any other value raises a fixed toast and leaves the label as it was.
                if (!Common.isNullOrEmptyOrZero(activity.passwordLessAmt) && !"10000".equals(activity.passwordLessAmt) && !"20000".equals(activity.passwordLessAmt) && !"30000".equals(activity.passwordLessAmt) && !"50000".equals(activity.passwordLessAmt)) {
                    DialogUtil.showToast(context, "\u67E5\u8BE2\u5C0F\u989D\u514D\u5BC6\u652F\u4ED8\u8BBE\u7F6E,\u83B7\u53D6\u6570\u636E\u5F02\u5E38!");
                    return;
                } else {
                    activity.showPasswordLessAmt();
                }
            }
        }

        @Override
        public final void onTimeout(Context context) {
            DialogUtil.showToast(context, context.getResources().getString(R.string.connect_timeout));
        }

        PasswordLessAmtCallback(DisplayViewPayActivity activity) {
            this.activity = activity;
        }
    }

    static final class NfcCheckBoxClickListener implements View.OnClickListener {
        final DisplayViewPayActivity activity;

        NfcCheckBoxClickListener(DisplayViewPayActivity activity) {
            this.activity = activity;
        }

        /**
         * Opens the system NFC settings where they exist; the check box's state is also set here
         * by hand.
         */
        public void onClick(View view) {
            if (activity.nfcCheckBox.isChecked()) {
                activity.nfcCheckBox.setChecked(false);
            } else {
                activity.nfcCheckBox.setChecked(true);
            }
            // the NFC settings screen action exists from API 16
            if (activity.sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
                Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Answers each status question. It decides whether polling goes on and opens the result screen
     * for order states "1" and "2".
     */
    static final class PayStatusCallback extends RequestCallback {
        final DisplayViewPayActivity activity;

        @Override
        public final void onError(Context context, String code, String message, BaseResponse baseResponse) {
            // Error "8001" is handled like a pending order: its message is shown and polling
            // continues. Other errors only raise a toast, and polling stops.
            if (!Common.isNullOrEmpty(code) && "8001".equals(code)) {
                showOrderState(activity, activity, message, "", "");
            } else {
                DialogUtil.showToast(context, message);
            }
        }

        @Override
        public final void onSuccess(Context context, BaseResponse baseResponse) {
            GetPosStringCodePayStatusAction.Response response = (GetPosStringCodePayStatusAction.Response) baseResponse;
            if (!TextUtils.isEmpty(response.errCode) && response.errCode.equals("0000")) {
                // The next question is queued before the state is read, so it is queued for states
                // "1" and "2" too, unless the screen is stopped.
                activity.onPayStatusQueried();
                // An empty state leaves the last known orderState in place.
                if (!Common.isNullOrEmpty(response.order.state)) {
                    activity.orderState = response.order.state;
                }
                if ("1".equals(response.order.state)) {
                    // FLAG_ACTIVITY_NEW_TASK together with FLAG_ACTIVITY_CLEAR_TOP sends the paid
                    // result to ActivityPayResult, closing screens above any existing instance of
                    // it.
                    Intent intent = (new Intent(activity, com.chinaums.pppay.ActivityPayResult.class)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("orderState", "1");
                    intent.putExtra("orderAmt", response.order.orderAmt);
                    intent.putExtra("totalamt", response.order.totalamt);
                    intent.putExtra("bankName", response.order.accBankName);
                    intent.putExtra("orderId", response.order.orderId);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                } else
                if ("2".equals(response.order.state)) {
                    Intent intent = (new Intent(activity, com.chinaums.pppay.ActivityPayResult.class)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("orderState", "2");
                    intent.putExtra("orderAmt", response.order.orderAmt);
                    intent.putExtra("totalamt", response.order.totalamt);
                    intent.putExtra("bankName", response.order.accBankName);
                    intent.putExtra("orderId", response.order.orderId);
                    // State "2" carries the server's respInfo as well, and the result screen
                    // receives it with the order fields.
                    intent.putExtra("respInfo", response.respInfo);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                } else {
                    // Any other state is shown as the server's respInfo text, through
                    // showOrderState.
                    showOrderState(activity, activity, response.respInfo, "", "");
                }
            } else {
                DialogUtil.showToast(context, response.errInfo);
            }
        }

        @Override
        public final void onTimeout(Context context) {
            DialogUtil.showToast(context, context.getResources().getString(R.string.connect_timeout));
        }

        PayStatusCallback(DisplayViewPayActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * The confirm action of the expiry dialog that queryPayStatus shows.
     */
    static final class RenewCodeHandler
            implements HandleDialogData {
        final DisplayViewPayActivity activity;

        RenewCodeHandler(DisplayViewPayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handle() {
            renewCode(activity);
        }
    }
}
