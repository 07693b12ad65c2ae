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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chinaums.pppay.app.NetManager;
import com.chinaums.pppay.data.FreePasswordStore;
import com.chinaums.pppay.model.DefaultPayInfo;
import com.chinaums.pppay.model.UserBasicInfo;
import com.chinaums.pppay.model.UserPayItemInfo;
import com.chinaums.pppay.net.action.GetBindBankCardListAction;
import com.chinaums.pppay.net.action.GetPosStringCodePayStatusAction;
import com.chinaums.pppay.net.action.GetUserFreePasswordThreshold;
import com.chinaums.pppay.net.action.RemoveBindCardAndUpdateAction;
import com.chinaums.pppay.util.Common;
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
    static boolean payStopped;
    /** Message: ask for the pay status. */
    static final int POLL = 7;
    static final long POLL_DELAY = 5000;

    PopupWindow popupWindow;
    String accountBalance, fromActivityName, cardNum, paymentMedium, passwordLessAmt, orderState;
    ArrayList<UserPayItemInfo> bindCardList = new ArrayList<>();
    CheckBox nfcCheckBox;
    int sdkVersion = Build.VERSION.SDK_INT;
    BroadcastReceiver receiver;
    private String payOrderId, payTokenInvalidTime, bankCode, cardType, bankName;

    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == POLL && !payStopped) queryPayStatus();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_view_pay);
        Intent in = getIntent();
        fromActivityName = in.getStringExtra("pageFrom") == null ? "" : in.getStringExtra("pageFrom");
        cardNum = in.getStringExtra("cardNum");
        payOrderId = in.getStringExtra("payOrderId");
        payTokenInvalidTime = in.getStringExtra("payTokenInvalidTime");
        passwordLessAmt = in.getStringExtra("passwordLessAmt");
        DefaultPayInfo card = in.getSerializableExtra("DefaultPayInfo") instanceof DefaultPayInfo
                ? (DefaultPayInfo) in.getSerializableExtra("DefaultPayInfo") : BasicActivity.tempDefaultPayInfo;
        if (card != null) {
            if (Common.isNullOrEmpty(cardNum)) cardNum = card.cardNum;
            paymentMedium = card.paymentMedium;
            bankCode = card.bankCode;
            cardType = card.cardType;
            bankName = card.bankName;
        }
        accountBalance = UserBasicInfo.ACCOUNTBALANCE;
        // The offline pay's state for CardService (SelectBankCardActivity sends it when its list failed).
        if (in.hasExtra("statusMachineValue")) FreePasswordStore.savePayState(this, in.getIntExtra("statusMachineValue", 0));
        payStopped = false;
        ((TextView) findViewById(R.id.uptl_title)).setText(R.string.toast_dialog_view_pay_content);
        nfcCheckBox = (CheckBox) findViewById(R.id.pay_nfc_checkbox);
        findViewById(R.id.pay_nfc_checkbox).setOnClickListener(new DisplayViewPayActivity$21(this));
        for (int id : new int[]{R.id.uptl_return, R.id.uptl_text_btn, R.id.pay_card, R.id.pay_stop}) {
            findViewById(id).setOnClickListener(this);
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                removeCard(intent.getStringExtra("keyId"), intent.getStringExtra("pwdStr"));
            }
        };
        registerReceiver(receiver, new IntentFilter("get.password"));
        // The card may have been chosen in the card list: its own bank comes from the list, else from
        // the cards that a bind or an activation stored on this device.
        bindCardList = BasicActivity.cardListCache != null
                ? Common.getAllTempBindCardInfo(this, BasicActivity.cardListCache, WelcomeActivity.specifiedAdditionMode)
                : Common.getAllBindCardInfo(this);
        updatePayCardView();
        String token = in.getStringExtra("payToken");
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
        queryPasswordLessAmt();
    }

    /** The password gives a new token (ActivityInputPayPassword answers with result 1). */
    private void askToken() {
        Intent intent = new Intent(this, ActivityInputPayPassword.class);
        intent.putExtra("pageFrom", DisplayViewPayActivity.class.getSimpleName());
        intent.putExtra("pwdType", 1);
        intent.putExtra("cardNum", cardNum);
        intent.putExtra("paymentMedium", paymentMedium);
        intent.putExtra("bankCode", bankCode);
        intent.putExtra("cardType", cardType);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1 && data != null) {
            // The renewed code is valid for its own time, under its own order.
            payTokenInvalidTime = data.getStringExtra("payTokenInvalidTime");
            payOrderId = data.getStringExtra("payOrderId");
            showCode(data.getStringExtra("payToken"));
        }
    }

    private void showCode(String token) {
        payCode = token;
        payStopped = false;
        ((TextView) findViewById(R.id.pay_code_text)).setText(token.replaceAll("(.{4})(?=.)", "$1 "));
        try {
            BitMatrix m = new QRCodeWriter().encode(token, BarcodeFormat.QR_CODE, 240, 240);
            int[] pixels = new int[m.getWidth() * m.getHeight()];
            for (int i = 0; i < pixels.length; i++) pixels[i] = m.get(i % m.getWidth(), i / m.getWidth()) ? Color.BLACK : Color.WHITE;
            Bitmap b = Bitmap.createBitmap(pixels, m.getWidth(), m.getHeight(), Bitmap.Config.RGB_565);
            ((ImageView) findViewById(R.id.pay_code_img)).setImageBitmap(b);
        } catch (WriterException e) {
            showPayStatus("2000", e.getMessage());
            return;
        }
        handler.removeMessages(POLL);
        handler.sendEmptyMessageDelayed(POLL, POLL_DELAY);
    }

    void queryPayStatus() {
        if (!Common.isNullOrEmpty(payTokenInvalidTime) && payTokenInvalidTime.matches("\\d+")
                && System.currentTimeMillis() > Long.parseLong(payTokenInvalidTime)) {
            access$11900(this);
            Common.showTwoButtonsDialog(this, getString(R.string.pppay_code_expired), getString(R.string.confirm),
                    getString(R.string.cancel), Gravity.CENTER, 0, false, new DisplayViewPayActivity$24(this), new DisplayViewPayActivity$11(this));
            return;
        }
        GetPosStringCodePayStatusAction.Request r = new GetPosStringCodePayStatusAction.Request();
        r.customerId = UserBasicInfo.USRSYSID;
        r.accountNo = UserBasicInfo.ACCOUNTNO;
        r.sn = payCode;
        r.orderId = payOrderId;
        NetManager.sendRequest(this, r, NetManager.TIMEOUT.SLOW, GetPosStringCodePayStatusAction.Response.class, false,
                new DisplayViewPayActivity$23(this));
    }

    /** A status reply came: the next question follows later. */
    void onPayStatusQueried() {
        handler.removeMessages(POLL);
        if (!payStopped) handler.sendEmptyMessageDelayed(POLL, POLL_DELAY);
    }

    /** An order neither paid nor failed: its state is shown and the questions go on. */
    static void access$8700(DisplayViewPayActivity activity, Context context, String msg, String a, String b) {
        ((TextView) activity.findViewById(R.id.pay_status)).setText(msg);
        activity.onPayStatusQueried();
    }

    /** The card list again, after a card was unbound. */
    static void access$8900(DisplayViewPayActivity activity, String keyId, boolean saveSeed) {
        GetBindBankCardListAction.Request r = new GetBindBankCardListAction.Request();
        r.keyId = keyId;
        r.mode = payMode;
        r.accountNo = UserBasicInfo.ACCOUNTNO;
        r.customerId = UserBasicInfo.USRSYSID;
        r.merchantId = WelcomeActivity.merchantId;
        NetManager.sendRequest(activity, r, NetManager.TIMEOUT.SLOW, GetBindBankCardListAction.Response.class,
                new DisplayViewPayActivity$17(activity, saveSeed));
    }

    /** The expired code is renewed. */
    static void access$11800(DisplayViewPayActivity activity) {
        activity.askToken();
    }

    /** The code is no longer shown. */
    static void access$11900(DisplayViewPayActivity activity) {
        ((ImageView) activity.findViewById(R.id.pay_code_img)).setImageResource(R.drawable.qmf_icon);
        ((TextView) activity.findViewById(R.id.pay_code_text)).setText("");
    }

    /** No more status questions. */
    static void access$12000(DisplayViewPayActivity activity) {
        activity.handler.removeMessages(POLL);
    }

    static void access$12300(DisplayViewPayActivity activity) {
        activity.receiver = null;
    }

    /** The password for unbinding the card; ActivityInputPayPassword broadcasts it ("get.password"). */
    static void access$12400(DisplayViewPayActivity activity) {
        Intent intent = new Intent(activity, ActivityInputPayPassword.class);
        intent.putExtra("pageFrom", DisplayViewPayActivity.class.getSimpleName());
        intent.putExtra("pwdType", 2);
        intent.putExtra("keyUnbindCard", true);
        activity.startActivity(intent);
    }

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
                new DisplayViewPayActivity$15(this));
    }

    private void queryPasswordLessAmt() {
        GetUserFreePasswordThreshold.Request r = new GetUserFreePasswordThreshold.Request();
        r.customerId = UserBasicInfo.USRSYSID;
        r.accountNo = UserBasicInfo.ACCOUNTNO;
        NetManager.sendRequest(this, r, NetManager.TIMEOUT.SLOW, GetUserFreePasswordThreshold.Response.class, false,
                new DisplayViewPayActivity$20(this));
    }

    void showPasswordLessAmt() {
        ((TextView) findViewById(R.id.pay_free_amount)).setText(Common.isNullOrEmptyOrZero(passwordLessAmt)
                ? getString(R.string.pppay_free_off) : getString(R.string.pppay_free_amount, Common.moneyTran(passwordLessAmt, 4)));
    }

    void updatePayCardView() {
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
        WelcomeActivity.sendResultBroadcast(code, msg);
    }

    void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    private PopupWindow popup(int layout) {
        View content = LayoutInflater.from(this).inflate(layout, null);
        PopupWindow window = new PopupWindow(content, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        content.setOnClickListener(new DisplayViewPayActivity$3(this));
        setBackgroundAlpha(0.5f);
        popupWindow = window;
        return window;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.uptl_return) {
            WelcomeActivity.sendResultBroadcast("1000", getString(R.string.pos_pay_status_1000));
        } else if (id == R.id.uptl_text_btn) {
            PopupWindow menu = popup(R.layout.popup_pay_menu);
            menu.getContentView().findViewById(R.id.menu_help).setOnClickListener(new DisplayViewPayActivity$5(this, menu));
            menu.getContentView().findViewById(R.id.menu_settings).setOnClickListener(new DisplayViewPayActivity$6(this, menu));
            menu.getContentView().findViewById(R.id.menu_close).setOnClickListener(new DisplayViewPayActivity$7(this, menu));
            menu.setOnDismissListener(new DisplayViewPayActivity$2(this));
            menu.showAsDropDown(v);
        } else if (id == R.id.pay_card && !"9".equals(paymentMedium)) {
            PopupWindow menu = popup(R.layout.popup_pay_card);
            menu.getContentView().findViewById(R.id.menu_unbind).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DisplayViewPayActivity activity = DisplayViewPayActivity.this;
                    Common.showTwoButtonsDialog(activity, getString(R.string.ppplugin_remove_bindcard_prompt), getString(R.string.confirm),
                            getString(R.string.cancel), Gravity.CENTER, 0, false, new DisplayViewPayActivity$10(activity), new DisplayViewPayActivity$11(activity));
                }
            });
            menu.setOnDismissListener(new DisplayViewPayActivity$4(this));
            menu.showAsDropDown(v);
        } else if (id == R.id.pay_stop) {
            Common.showTwoButtonsDialog(this, getString(R.string.pppay_stop_prompt), getString(R.string.confirm),
                    getString(R.string.cancel), Gravity.CENTER, 0, false, new DisplayViewPayActivity$8(this), new DisplayViewPayActivity$11(this));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            WelcomeActivity.sendResultBroadcast("1000", getString(R.string.pos_pay_status_1000));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        handler.removeMessages(POLL);
        if (receiver != null) unregisterReceiver(receiver);
        super.onDestroy();
    }
}
