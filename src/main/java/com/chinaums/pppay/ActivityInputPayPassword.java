/*
 * Collects a six-digit payment password, either through a security keypad or, when paymentMedium
 * is "8" and bankCode is "9901", through an external wallet app whose length broadcasts and
 * activity result drive the same six-dot display. Once six digits are entered, or the wallet
 * returns a password, fetchRandomKey gets a key from the server and encrypts the input with it.
 * The cipher is then used in one of four ways: verified to obtain a payment token, broadcast, used
 * to set a password-free threshold, or handed back to the calling page as the activity result.
 * Which way is chosen depends on the pageFrom extra (compared against activity simple names),
 * pwdType, paymentMedium and showCardInfo. onDestroy unregisters the receiver, pops the activity
 * collector and closes and releases the keypad that onCreate set up.
 */
package com.chinaums.pppay;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.chinaums.pppay.app.ActivityCollector;
import com.chinaums.pppay.app.NetManager;
import com.chinaums.pppay.data.FreePasswordStore;
import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.model.UserBasicInfo;
import com.chinaums.pppay.net.RequestCallback;
import com.chinaums.pppay.net.action.GetPosStringCodeAction;
import com.chinaums.pppay.net.action.GetRandomKeyAction;
import com.chinaums.pppay.net.action.GetStrCodeAndTokenAction;
import com.chinaums.pppay.net.action.SetUserFreePasswordThreshold;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.quickpay.DialogQuickPayActivity;
import com.chinaums.pppay.util.Common;
import com.chinaums.pppay.util.DialogUtil;
import com.chinaums.securitykeypad.KeypadListner;
import com.chinaums.securitykeypad.SKEditText;
import com.chinaums.securitykeypad.SecurityKeypad;

import java.util.ArrayList;

/**
 * 输入支付密码页，支持密码键盘和金融钱包
 */
public class ActivityInputPayPassword extends BasicActivity
        implements View.OnClickListener {

    /**
     * Its visibility is set by several rules in onCreate; later rules override earlier ones, and
     * the pwdType block runs last.
     */
    private TextView forgetButton;

    /**
     * Read from the intent; couponNo is sent as the request ticket only when this is true and
     * couponNo is non-empty.
     */
    boolean haveSelectedCoupon;

    /**
     * Shown only when pwdType is 2 or 1000; hidden for every other value.
     */
    private TextView tipsView;

    /**
     * 密码键盘
     */
    private SecurityKeypad keypad;

    /**
     * 密码输入框
     */
    SKEditText passwordInput;
    /**
     * 密码位数标记
     */

    final ArrayList<TextView> dotViews = new ArrayList<TextView>();
    /**
     * 页面入口类名
     */
    protected String pageFrom;
    /**
     * 密文密码
     */
    protected String encryptedPassword;

    /**
     * 是否显示了银行卡信息
     */
    protected boolean showCardInfo;

    /**
     * 银行卡号
     */
    String cardNumber;
    /**
     * Non-null only on the wallet path; onDestroy uses this to decide whether to unregister.
     */
    private BroadcastReceiver lengthReceiver = null;

    /**
     * 支付类型码
     */
    String paymentMedium;
    /**
     * 银行代码
     */
    String bankCode;
    /**
     * 卡类型
     */
    String cardType;

    /**
     * 立减券编号
     */
    String couponNo;

    /**
     * 支付Token支付验证
     */
    protected String payToken;

    // 免密支付阈值
    String userFreePwdValue = "0";
    /**
     * Stays -1 when the extra is absent. Value 1 makes the card or wallet branch verify with the
     * server. Value 2 shows the tips, hides the forget button, and makes header touches and the
     * back button open the cancel dialog. Value 1000 shows both the tips and the forget button.
     */
    int pwdType = -1;

    /**
     * Reads every intent extra first, because the header text, button visibility, input mode and
     * later request fields all depend on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_pay_password);

        passwordInput = findViewById(R.id.dialog_input_password);
        tipsView = findViewById(R.id.tv_input_pwd_tips);
        // Callers must pass pageFrom, because several checks below and in fetchRandomKey call
        // equals on it directly.
        pageFrom = getIntent().getStringExtra("pageFrom");
        showCardInfo = getIntent().getBooleanExtra("mIsShowCardInfo", false);
        cardNumber = getIntent().getStringExtra("cardNum");
        paymentMedium = getIntent().getStringExtra("paymentMedium");
        bankCode = getIntent().getStringExtra("bankCode");
        cardType = getIntent().getStringExtra("cardType");
        couponNo = getIntent().getStringExtra("couponNo");

        // Defaults to -1 when absent, which falls into the last visibility branch at the end of
        // onCreate.
        pwdType = getIntent().getIntExtra("pwdType", -1);

        haveSelectedCoupon = getIntent().getBooleanExtra("mIsHaveSelectCoupon", false);

        // This replaces the "0" default and is null when the extra is missing; the threshold
        // request maps null or empty back to "0".
        userFreePwdValue = getIntent().getStringExtra("userFreePwdValue");

        View headerView = findViewById(R.id.layout_pay_header);
        // The listener returns false, so the touch is not consumed. With pwdType 2, every touch
        // event on the header (not only a release) calls showCancelDialog.
        headerView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (pwdType == 2) {
                    ActivityInputPayPassword.this.showCancelDialog();
                }
                return false;
            }
        });
        TextView userNameView = headerView.findViewById(R.id.tv_user_name);
        TextView userTelView = headerView.findViewById(R.id.tv_user_tel);
        String userName;
        String userTel;
        // On the DialogPayActivity entry, the name and phone come from Common.getUniqueUserInfo;
        // every other entry uses the static UserBasicInfo fields.
        if (pageFrom.equals(DialogPayActivity.class.getSimpleName())) {
            userName = Common.getUniqueUserInfo(getApplicationContext(), "realName");
            userTel = Common.getUniqueUserInfo(getApplicationContext(), "mobile");
        } else {
            userName = UserBasicInfo.REALNAME;
            userTel = UserBasicInfo.MOBILE;
        }
        if (!Common.isNullOrEmpty(userName)) {
            // Replaces the first character with an asterisk; for example "ABC" becomes "*BC", and
            // a one-character name becomes "*".
            userName = "*" + userName.substring(1, userName.length());
            userNameView.setText(userName);
        }
        if (!Common.isNullOrEmpty(userTel)) {
            // The phone number is reformatted by Common.changePhoneNumber before display; an empty
            // or null value leaves the view unchanged.
            userTel = Common.changePhoneNumber(userTel);
            userTelView.setText(userTel);
        }

        findViewById(R.id.iv_back).setOnClickListener(this);

        forgetButton = findViewById(R.id.tv_paswd_forget);
        forgetButton.setOnClickListener(this);
        // Hides the forget button for medium "8" with bank "9901" and shows it for any other
        // medium. Medium "8" with a different bank code keeps the layout default.
        if (!TextUtils.isEmpty(paymentMedium) && paymentMedium.equals("8")) {
            if (!TextUtils.isEmpty(bankCode) && bankCode.equals("9901")) {
                forgetButton.setVisibility(View.GONE);
            }
        } else {
            forgetButton.setVisibility(View.VISIBLE);
        }

        // This extra can only hide the button, never show it, and its absence changes nothing. The
        // pwdType block at the end of onCreate can still override it.
        if (getIntent().hasExtra("display_forget_password_button")) {
            boolean isDisplay = getIntent().getBooleanExtra("display_forget_password_button", false);
            if (!isDisplay) {
                forgetButton.setVisibility(View.GONE);
            }
        }

        // For these entry pages the header becomes translucent and the title, name and phone are
        // hidden.
        if (pageFrom != null && pageFrom.equals(MicroFreePwdActivity.class.getSimpleName())
                || pageFrom.equals(DisplayViewPayActivity.class.getSimpleName())) {
            headerView.setBackgroundColor(0x78000000);
            headerView.findViewById(R.id.tv_title).setVisibility(View.GONE);
            userNameView.setVisibility(View.GONE);
            userTelView.setVisibility(View.GONE);
        }

        // All keypad callbacks are empty; input progress is tracked by the TextWatcher on
        // passwordInput instead.
        keypad = new SecurityKeypad();
        keypad.setKeypadListner(new KeypadListner() {
            @Override
            public void onClick(int keycode) {
            }

            @Override
            public void onDelete(int type) {
            }

            @Override
            public void onCancle() {
            }

            @Override
            public void onFinish() {
            }
        });

        // The keypad is bound to passwordInput and opened right away, so it is up on both the
        // keypad and wallet paths.
        keypad.addEditText(passwordInput);
        keypad.openKeyPad(this);

        TextView input1 = findViewById(R.id.input_pwd1);
        TextView input2 = findViewById(R.id.input_pwd2);
        TextView input3 = findViewById(R.id.input_pwd3);
        TextView input4 = findViewById(R.id.input_pwd4);
        TextView input5 = findViewById(R.id.input_pwd5);
        TextView input6 = findViewById(R.id.input_pwd6);

        // The order matters: the view at index i is the dot for digit i+1, which the watcher and
        // setDotCount index directly.
        dotViews.add(input1);
        dotViews.add(input2);
        dotViews.add(input3);
        dotViews.add(input4);
        dotViews.add(input5);
        dotViews.add(input6);

        // lastLen is captured in beforeTextChanged and curLen in onTextChanged, so the two methods
        // together tell whether a character was added or removed.
        passwordInput.addTextChangedListener(new TextWatcher() {
            int lastLen = 0, curLen = 0;

            @Override
            @SuppressLint("NewApi")
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                curLen = s.length();
                // An empty field hides all six dots directly, without going through the handler.
                if (curLen == 0) {
                    for (int i = 0; i < 6; i++) {
                        dotViews.get(i).setVisibility(View.INVISIBLE);
                    }
                } else {
                    Message msg = new Message();
                    // When typing the third digit, lastLen is 2 and curLen is 3, so message 1
                    // shows dot index 2. When deleting from 3 to 2, message 2 hides dot index 2.
                    if (lastLen < curLen) {
                        msg.what = 1;
                        msg.obj = dotViews.get(curLen - 1);
                    } else if (lastLen > curLen) {
                        msg.what = 2;
                        msg.obj = dotViews.get(curLen);
                    } else
                        return;
                    // Dot changes are posted through the shared dotHandler rather than applied
                    // inline.
                    dotHandler.sendMessage(msg);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                lastLen = s.length();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires only when the length reaches six from a different length. For example,
                // going from 5 to 6 triggers the key request, while an edit that stays at 6 does
                // not.
                if (curLen == 6 && curLen != lastLen) {
                    fetchRandomKey();
                }
            }
        });

        // Wallet path: dots follow the wallet's length broadcasts, and taps on the field open the
        // wallet instead of the keypad.
        if (!TextUtils.isEmpty(paymentMedium) && paymentMedium.equals("8")) {
            if (!TextUtils.isEmpty(bankCode) && bankCode.equals("9901")) {
                lengthReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Only the length-change action is handled; its "length" extra defaults to
                        // 0, which resets the input through setDotCount.
                        if (intent.getAction().equals("com.paic.zhifu.wallet.broadcast.PASSWORD_LENGTH_CHANGE")) {
                            int len = intent.getIntExtra("length", 0);
                            intent.getLongExtra("time", 0L);
                            // Broadcast lengths go through setDotCount, which ignores values
                            // outside 0 to 6.
                            setDotCount(len);
                        }
                    }
                };
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.paic.zhifu.wallet.broadcast.PASSWORD_LENGTH_CHANGE");
                registerReceiver(lengthReceiver, filter);
                // Each finger release on the field relaunches the wallet. Returning false leaves
                // normal touch handling in place.
                passwordInput.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (MotionEvent.ACTION_UP == event.getAction()) {
                            launchPurseWallet();
                        }
                        return false;
                    }
                });

                passwordInput.requestFocus();
                // The wallet is launched immediately when the page opens on this path.
                launchPurseWallet();
            }
        } else {
            // Keypad path: any earlier input is cleared before focusing the field.
            clearInput();
            passwordInput.requestFocus();
        }

        // Registered here and popped again in onDestroy.
        ActivityCollector.getInstance().addActivity(this);

        // Runs last, so it overrides the earlier forget-button rules. For example, pwdType 2 hides
        // the button even when the display extra is true.
        if (pwdType == 2) {
            tipsView.setVisibility(View.VISIBLE);
            forgetButton.setVisibility(View.GONE);
        } else if (pwdType == 1000) {
            tipsView.setVisibility(View.VISIBLE);
            forgetButton.setVisibility(View.VISIBLE);
        } else {
            tipsView.setVisibility(View.GONE);
            forgetButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the keypad field, and unregisters the receiver only if the wallet path created it;
     * unregistering a receiver that was never registered would throw.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearInput();
        if (lengthReceiver != null) {
            unregisterReceiver(lengthReceiver);
            lengthReceiver = null;
        }
        ActivityCollector.getInstance().popActivity();
        // The keypad is closed and released, then nulled, so the null guard also covers a second
        // teardown.
        if (keypad != null) {
            keypad.closeKeyPad(this);
            keypad.releaseKeyPad();
            keypad = null;
        }
    }

    /**
     * A single handler shared by all instances. Message 1 shows and message 2 hides the View
     * carried in obj; any other code is ignored.
     */
    static Handler dotHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == 1) {
                ((View) (msg.obj)).setVisibility(View.VISIBLE);
            } else if (msg.what == 2) {
                ((View) (msg.obj)).setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * For example, a length of 4 shows dots 0 to 3 and hides dots 4 and 5. Negative values or
     * values above 6 change nothing.
     */
    final void setDotCount(int len) {
        // A length of zero also empties encryptedPassword and the field through resetInput, not
        // just the dots.
        if (len == 0) {
            resetInput();
        } else if (len > 0 && len < 7) {
            for (int i = 0; i < 6; i++) {
                if (i < len) {
                    dotViews.get(i).setVisibility(View.VISIBLE);
                } else {
                    dotViews.get(i).setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Guarded because passwordInput is null if the layout lookup failed.
     */
    final void clearInput() {
        if (passwordInput != null) {
            passwordInput.clear();
        }
    }

    /**
     * 请求随机密钥
     */
    final void fetchRandomKey() {
        // Requests a key id and key data from the server, encrypts the keypad input with them,
        // then branches on the entry page and pwdType. A timeout or error only shows a toast and
        // leaves the input as it is, with no retry.
        GetRandomKeyAction.Request req = new GetRandomKeyAction.Request();
        req.msgType = "71000085";
        // Uses keypad, so this must not run after onDestroy has nulled it.
        String version = keypad.getVersion();
        req.keyboardVer = version;
        NetManager.sendRequest(this, req, NetManager.TIMEOUT.SLOW,
                GetRandomKeyAction.Response.class, new RequestCallback() {
                    @Override
                    public void onSuccess(Context context, BaseResponse inResp) {
                        GetRandomKeyAction.Response resp = (GetRandomKeyAction.Response) inResp;
                        String randomKey = resp.keyId;
                        String keyData = resp.keyData;
                        // The wallet's password comes with the keypad field cleared.
                        if (passwordInput.length() > 0) {
                            // Keypad input is encrypted with the fetched key. On the wallet path
                            // the field is empty, so the password stored by onActivityResult is
                            // kept instead.
                            encryptedPassword = passwordInput.getEncryptPassword(keyData, randomKey);
                        }
                        // 钱包支付、显示卡信息或来自付款码页时，校验密码或广播密文；否则把密文返回给入口页面
                        boolean isToMescreen = !TextUtils.isEmpty(paymentMedium) && paymentMedium.equals("8");
                        // The wallet medium, the card-info display or the DisplayViewPayActivity
                        // entry leads to verification or a broadcast; every other entry goes to
                        // the per-page handling in the else branch.
                        if (isToMescreen || showCardInfo || (pageFrom != null && pageFrom
                                .equals(DisplayViewPayActivity.class.getSimpleName()))) {
                            // pwdType 1 sends the cipher for server verification to obtain a
                            // payment token; any other value broadcasts the cipher and key id
                            // instead.
                            if (pwdType == 1) {
                                // The verification request carries the cipher with its key id,
                                // plus user, card and merchant details from static state.
                                GetStrCodeAndTokenAction.Request req = new GetStrCodeAndTokenAction.Request();
                                req.keyId = randomKey;
                                req.msgType = "71000686";
                                req.customerId = UserBasicInfo.USRSYSID;
                                req.accountNo = UserBasicInfo.ACCOUNTNO;
                                req.bankCardNo = cardNumber;
                                req.bankCode = bankCode;
                                req.merchantUserId = WelcomeActivity.merchantUserId;
                                req.acctCipher = encryptedPassword;
                                req.mobileNo = UserBasicInfo.MOBILE;

                                req.amountWithoutPIN = "1000";
                                req.merchantId = WelcomeActivity.merchantId;
                                if (!Common.isNullOrEmpty(WelcomeActivity.merOrderId)) {
                                    req.merOrderId = WelcomeActivity.merOrderId;
                                }
                                if (!Common.isNullOrEmpty(WelcomeActivity.notifyUrl)) {
                                    req.notifyUrl = WelcomeActivity.notifyUrl;
                                }
                                // Token type mapping: medium "9" gives "1", medium "8" with bank
                                // "9901" gives "5", and medium "6" gives "4". Otherwise cardType
                                // "1" or "c" gives "2", and "0" or "d" gives "3". Medium "8" with
                                // another bank shows a toast but still sends the request with no
                                // token type.
                                if (!TextUtils.isEmpty(paymentMedium) && paymentMedium.equals("9")) {
                                    req.tokenType = "1";
                                } else if (!TextUtils.isEmpty(paymentMedium) && paymentMedium.equals("8")) {
                                    if (!TextUtils.isEmpty(bankCode) && bankCode.equals("9901")) {
                                        req.tokenType = "5";
                                    } else {
                                        DialogUtil.showToast(getApplicationContext(), getResources().getString(R.string.ppplugin_dialog_purse_bankcode_error));
                                    }
                                } else if (!TextUtils.isEmpty(paymentMedium) && "6".equals(paymentMedium)) {
                                    req.tokenType = "4";
                                } else if (cardType.equals("1") || cardType.equalsIgnoreCase("c")) {
                                    req.tokenType = "2";
                                } else if (cardType.equals("0") || cardType.equalsIgnoreCase("d")) {
                                    req.tokenType = "3";
                                }
                                // 增加代金券号
                                if (!Common.isNullOrEmpty(couponNo) && haveSelectedCoupon) {
                                    req.ticket = couponNo;
                                }
                                NetManager.sendRequest(ActivityInputPayPassword.this, req, NetManager.TIMEOUT.SLOW,
                                        GetStrCodeAndTokenAction.Response.class, new RequestCallback() {

                                    @Override
                                    public void onSuccess(Context context, BaseResponse inResp) {
                                        GetStrCodeAndTokenAction.Response resp = (GetStrCodeAndTokenAction.Response) inResp;
                                        String code = resp.errCode;
                                        // Only errCode "0000" is acted on; any other code leaves
                                        // the page as it is, without a toast.
                                        if (code.equals("0000")) {
                                            payToken = resp.token;
                                            if (!TextUtils.isEmpty(payToken)) {
                                                // When entered from DisplayViewPayActivity, the
                                                // token, expiry and order id go back as result code
                                                // 1.
                                                if (pageFrom != null && pageFrom.equals(DisplayViewPayActivity.class.getSimpleName())) {
                                                    Intent intent = new Intent();
                                                    intent.putExtra("payToken", resp.token);
                                                    intent.putExtra("payTokenInvalidTime", resp.invalidTime);
                                                    intent.putExtra("payOrderId", resp.orderId);
                                                    setResult(1, intent);
                                                    finish();
                                                    // This return also skips the bind-card list update
                                                    // at the end of onSuccess.
                                                    return;
                                                } else {
                                                    String resultCode = resp.resultCode;
                                                    // If the response already has resultCode "0000" and
                                                    // passes Common.verifyCodeAndTokenInfo, the code
                                                    // page opens with the returned sn. Otherwise the sn
                                                    // is fetched by a second request.
                                                    if (!TextUtils.isEmpty(resultCode) && resultCode.equals("0000")
                                                            && Common.verifyCodeAndTokenInfo(resp)) {
                                                        Intent intent = new Intent(ActivityInputPayPassword.this,
                                                                DisplayViewPayActivity.class);
                                                        intent.putExtra("pageFrom", DialogInputPwdActivity.class.getSimpleName());
                                                        intent.putExtra("isUseParamCode", true);
                                                        intent.putExtra("cardNum", cardNumber);

                                                        intent.putExtra("paySn", resp.sn);
                                                        intent.putExtra("payToken", payToken);
                                                        intent.putExtra("payOrderId", resp.orderId);
                                                        intent.putExtra("payTokenInvalidTime", resp.invalidTime);
                                                        startActivity(intent);
                                                        finish();
                                                    } else {
                                                        // The second request authenticates with the new
                                                        // token instead of the password cipher.
                                                        GetPosStringCodeAction.Request req = new GetPosStringCodeAction.Request();
                                                        req.customerId = UserBasicInfo.USRSYSID;
                                                        req.token = payToken;

                                                        req.amountWithoutPIN = "1000";

                                                        req.acctCode = UserBasicInfo.ACCOUNTNO;
                                                        req.mobileId = UserBasicInfo.MOBILE;
                                                        if (!Common.isNullOrEmpty(WelcomeActivity.merOrderId)) {
                                                            req.merOrderId = WelcomeActivity.merOrderId;

                                                        }
                                                        // notifyUrl is sent only together with a non-empty
                                                        // merchantId.
                                                        if (!Common.isNullOrEmpty(WelcomeActivity.notifyUrl) && !Common.isNullOrEmpty(WelcomeActivity.merchantId)) {
                                                            req.notifyUrl = WelcomeActivity.notifyUrl;
                                                            req.notifyMerchantId = WelcomeActivity.merchantId;
                                                        }
                                                        // Uses the same token-type mapping as the
                                                        // verification request above.
                                                        if (!TextUtils.isEmpty(paymentMedium) && paymentMedium.equals("9")) {
                                                            req.tokenType = "1";
                                                        } else if (!TextUtils.isEmpty(paymentMedium) && paymentMedium.equals("8")) {
                                                            if (!TextUtils.isEmpty(bankCode) && bankCode.equals("9901")) {
                                                                req.tokenType = "5";
                                                            } else {
                                                                DialogUtil.showToast(getApplicationContext(), getResources().getString(R.string.ppplugin_dialog_purse_bankcode_error));
                                                            }
                                                        } else if (!TextUtils.isEmpty(paymentMedium) && "6".equals(paymentMedium)) {
                                                            req.tokenType = "4";
                                                        } else if (cardType.equals("1") || cardType.equalsIgnoreCase("c")) {
                                                            req.tokenType = "2";
                                                        } else if (cardType.equals("0") || cardType.equalsIgnoreCase("d")) {
                                                            req.tokenType = "3";
                                                        }

                                                        req.msgType = "11000396";
                                                        NetManager.sendRequest(ActivityInputPayPassword.this, req, NetManager.TIMEOUT.SLOW, GetPosStringCodeAction.Response.class,
                                                                new RequestCallback() {

                                                                    @Override
                                                                    public void onSuccess(Context context, BaseResponse inResp) {
                                                                        GetPosStringCodeAction.Response resp = (GetPosStringCodeAction.Response) inResp;
                                                                        String code = resp.errCode;
                                                                        // Opening the code page requires both errCode "0000"
                                                                        // and a non-empty sn; anything else shows the
                                                                        // generic code error.
                                                                        if (!TextUtils.isEmpty(code) && code.equals("0000") && !TextUtils.isEmpty(resp.sn)) {
                                                                            Intent intent = new Intent(ActivityInputPayPassword.this,
                                                                                    DisplayViewPayActivity.class);
                                                                            intent.putExtra("pageFrom", DialogInputPwdActivity.class.getSimpleName());
                                                                            intent.putExtra("isUseParamCode", true);
                                                                            intent.putExtra("cardNum", cardNumber);

                                                                            intent.putExtra("paySn", resp.sn);
                                                                            intent.putExtra("payToken", payToken);
                                                                            // Unlike the direct path, no order id is passed
                                                                            // here.
                                                                            intent.putExtra("payTokenInvalidTime", resp.invalidTime);
                                                                            startActivity(intent);
                                                                            finish();
                                                                        } else {
                                                                            DialogUtil.showToast(context, context.getResources().getString(R.string.ppplugin_getstringcode_error_prompt));

                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onError(Context context, String code,
                                                                            String message, BaseResponse inResp) {
                                                                        DialogUtil.showToast(context, message);
                                                                    }

                                                                    @Override
                                                                    public void onTimeout(Context context) {
                                                                        DialogUtil.showToast(context, context.getResources().getString(R.string.connect_timeout));

                                                                    }
                                                                });
                                                    }
                                                }

                                            } else {// 校验成功后获取不到
                                                // token
                                                DialogUtil.showToast(context, context.getResources().getString(R.string.ppplugin_getstringcode_error_prompt));

                                            }
                                            // 如果密码验证成功，更新本地保存的绑卡列表
                                            ArrayList<SeedItemInfo> bindCardList = resp.paymentMediaDetail;
                                            // The bind-card list is saved only for non-seed users
                                            // with a non-null list. This also runs when the token
                                            // came back empty.
                                            boolean isSeedUser = BasicActivity.isSeedUser;
                                            if (!isSeedUser && bindCardList != null) {
                                                Common.saveUpdateBindSeedCardInfo(ActivityInputPayPassword.this, bindCardList, resp.defaultPayCard);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Context context, String code,
                                            String message, BaseResponse inResp) {
                                        // After a verification error the field is cleared and
                                        // refocused, but only if Common.isActivityRun reports this
                                        // page as still running.
                                        DialogUtil.showToast(context, message);
                                        clearInput();
                                        if (Common.isActivityRun(getApplicationContext(),
                                                "com.chinaums.pppay.ActivityInputPayPassword")) {
                                            passwordInput.requestFocus();
                                        }
                                    }
                                });
                            } else {
                                // Restricting the broadcast to this app's package keeps the cipher
                                // and key id inside the app; the page then closes.
                                Intent intent = new Intent("get.password");
                                intent.setPackage(getPackageName());
                                intent.putExtra("pwdStr", encryptedPassword);
                                intent.putExtra("keyId", randomKey);
                                sendBroadcast(intent);
                                finish();
                            }


                        } else {
                            //设置免密阈值
                            if (pageFrom.equals(MicroFreePwdActivity.class.getSimpleName())) {
                                SetUserFreePasswordThreshold.Request req =
                                        new SetUserFreePasswordThreshold.Request();
                                req.msgType = "71000681";
                                req.transAmt = Common.isNullOrEmpty(userFreePwdValue) ? "0" : userFreePwdValue;
                                req.settingType = "1";
                                req.customerId = UserBasicInfo.USRSYSID;
                                req.accountNo = UserBasicInfo.ACCOUNTNO;
                                req.acctCipher = encryptedPassword;
                                req.keyId = randomKey;
                                NetManager.sendRequest(ActivityInputPayPassword.this, req, NetManager.TIMEOUT.SLOW,
                                        SetUserFreePasswordThreshold.Response.class,
                                        new RequestCallback() {

                                            @Override
                                            public void onSuccess(
                                                    Context context,
                                                    BaseResponse inResp) {
                                                SetUserFreePasswordThreshold.Response resp =
                                                        (SetUserFreePasswordThreshold.Response) inResp;
                                                // Only errCode "0000" finishes the page with a
                                                // result; any other code leaves it open with no
                                                // message.
                                                if (!TextUtils.isEmpty(resp.errCode)
                                                        && resp.errCode.equals("0000")) {
                                                    DialogUtil.showToast(context, getResources().getString(R.string.Set_free_password_threshold_success));
                                                    // The amount is also saved locally, but only for
                                                    // users that Common.isTempUser does not flag as
                                                    // temporary.
                                                    if (userFreePwdValue != null
                                                            && !Common.isTempUser(ActivityInputPayPassword.this)) {
                                                        FreePasswordStore.savePasswordLessAmt(
                                                                context, userFreePwdValue);
                                                    }
                                                    Intent intent = new Intent();
                                                    intent.putExtra("userFreePwdSetResult", 1);
                                                    intent.putExtra("userFreePwdValue", userFreePwdValue);
                                                    // The caller receives result code 1000 with the
                                                    // amount that was set.
                                                    setResult(1000, intent);
                                                    finish();
                                                }
                                            }

                                            @Override
                                            public void onError(
                                                    Context context,
                                                    String code, String message,
                                                    BaseResponse inResp) {
                                                // The base callback handles the error first, then
                                                // the page closes without a result.
                                                super.onError(context, code,
                                                        message, inResp);
                                                finish();
                                            }

                                            @Override
                                            public void onTimeout(Context context) {
                                                super.onTimeout(context);
                                                finish();
                                            }
                                        });
                            } else if (pageFrom.equals(SelectBankCardActivity.class.getSimpleName())) {
                                // If keyUnbindCard is present and false, the page closes without a
                                // result. If it is true or absent, the cipher and key id are
                                // returned with result 0.
                                Intent m = getIntent();
                                if (m.hasExtra("keyUnbindCard")) {
                                    Boolean unbindCard = m.getBooleanExtra("keyUnbindCard", false);
                                    if (unbindCard) {
                                        Intent intent = new Intent();
                                        intent.putExtra("keyData", encryptedPassword);
                                        intent.putExtra("keyId", randomKey);
                                        setResult(0, intent);
                                        finish();
                                    } else {
                                        finish();
                                    }
                                } else {
                                    Intent intent = new Intent();
                                    intent.putExtra("keyData", encryptedPassword);
                                    intent.putExtra("keyId", randomKey);
                                    setResult(0, intent);
                                    finish();
                                }

                            } else if (pageFrom.equals(VerifySmsCodeActivity.class.getSimpleName())) {
                                Intent intent = new Intent();
                                intent.putExtra("keyData", encryptedPassword);
                                intent.putExtra("keyId", randomKey);
                                setResult(0, intent);
                                finish();
                            } else if (pageFrom.equals(DialogQuickPayActivity.class.getSimpleName())) {
                                Intent intent = new Intent();
                                intent.putExtra("keyData", encryptedPassword);
                                setResult(0, intent);
                                finish();
                            } else if (pageFrom.equals(SeedDueIdentifyActivity.class.getSimpleName())) {
                                Intent intent = new Intent();
                                intent.putExtra("keyData", encryptedPassword);
                                intent.putExtra("keyId", randomKey);
                                setResult(0, intent);
                                finish();
                            } else {
                                // Any other entry page closes without setting a result.
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onError(Context context, String code,
                            String message, BaseResponse inResp) {
                        DialogUtil.showToast(context, message);
                    }

                    @Override
                    public void onTimeout(Context context) {
                        DialogUtil.showToast(context, context.getResources().getString(R.string.connect_timeout));

                    }
                });

    }

    /**
     * 清空密码与输入控件
     */
    private void resetInput() {
        // Hides the dots, empties the cipher and clears the field, so a cipher from an earlier
        // attempt does not carry into the next one.
        for (int i = 0; i < 6; i++) {
            dotViews.get(i).setVisibility(View.INVISIBLE);
        }
        encryptedPassword = "";
        clearInput();
    }

    /**
     * If the wallet is not installed or Common.isPurseRight fails, a toast is shown and the
     * current input is kept. Otherwise the input is reset and the wallet's password check starts
     * with request code 101.
     */
    final void launchPurseWallet() {
        boolean isInstalled = Common.isAppInstalled(ActivityInputPayPassword.this, "com.paic.zhifu.wallet.activity");
        if (!isInstalled) {
            DialogUtil.showToast(getApplicationContext(), getResources().getString(R.string.ppplugin_dialog_purse_app_not_installed_yiqianbao));
            return;
        }
        boolean purseRight = Common.isPurseRight(ActivityInputPayPassword.this);
        if (!purseRight) {
            DialogUtil.showToast(getApplicationContext(), getResources().getString(R.string.ppplugin_dialog_purse_not_right_yiqianbao));
            return;
        }
        final Intent intent = new Intent("com.paic.zhifu.wallet.action.CHECK_PAY_PASSWORD");
        resetInput();
        startActivityForResult(intent, 101);
    }

    /**
     * The input is reset and the keypad closed before the dialog opens. The first listener
     * finishes the page; the second reopens the keypad, and entry then starts again from empty.
     */
    private void showCancelDialog() {
        resetInput();
        keypad.closeKeyPad(this);
        Common.showTwoButtonsWithTitleDialog(ActivityInputPayPassword.this,
                                             getResources().getString(
                                                     R.string.title_desc),
                getResources().getString(R.string.text_cancel_input_password),
                getResources().getString(
                        R.string.confirm_cancel_input_password),
                getResources().getString(
                        R.string.confirm_keep_input_password),
                getResources().getColor(R.color.gray),
                getResources().getColor(R.color.orange_ff4127),
                Gravity.CENTER,
                0,
                true,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        keypad.openKeyPad(ActivityInputPayPassword.this);
                    }
                });
    }

    /**
     * Handles only request 101 from the wallet.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (101 == requestCode) {
            if (resultCode == RESULT_OK) {
                // A non-empty payPassword is stored as encryptedPassword and fetchRandomKey is
                // called. The field was cleared at launch, so fetchRandomKey keeps this value
                // instead of encrypting the field.
                String password = data.getStringExtra("payPassword");
                if (Common.isNullOrEmpty(password)) {
                    DialogUtil.showToast(getApplicationContext(), getResources().getString(R.string.ppplugin_dialog_purse_not_get_pwdinfo_yiqianbao));
                    return;
                }
                encryptedPassword = password;
                fetchRandomKey();
            } else {
                // A cancelled or failed wallet result resets the dots, cipher and field through
                // setDotCount(0).
                setDotCount(0);
            }
        }
    }

    /**
     * Back with pwdType 2 asks for confirmation first. The forget link opens AddCardActivity with
     * pageFrom "forgetPwd" and leaves this page open.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            if (pwdType == 2) {
                showCancelDialog();
            } else {
                finish();
            }
        } else if (id == R.id.tv_paswd_forget) {
            Intent intent = new Intent(getApplicationContext(), AddCardActivity.class);
            intent.putExtra("pageFrom", "forgetPwd");
            startActivity(intent);
        }
    }

}
