/*
 * Shows the user's bound payment media (bank cards plus a medium "9" balance entry) in a list,
 * lets the user pick one, unbind one by long press, refresh the list after a password check, or
 * add a new card. onCreate reads the intent extras and fills cardList through loadCardList, either
 * from static lists kept on BasicActivity or from local storage. It then builds the list and its
 * "add card" footer and, when online, chains requestRandomKey into queryBindCardList, whose
 * response is written back to those statics before refreshView rebuilds the adapter. A chosen row
 * goes through buildPayInfo, which may persist the card or set the shared quickPayInfo or
 * sessionPayInfo, and is then returned to the caller or passed to the next screen, depending on
 * pageFrom and payMode. Password screens started with request codes 0 and 1 hand keyData and keyId
 * back to onActivityResult, which drives unbinding and refreshing respectively.
 */
package com.chinaums.pppay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaums.pppay.app.ActivityCollector;
import com.chinaums.pppay.app.NetManager;
import com.chinaums.pppay.model.DefaultPayInfo;
import com.chinaums.pppay.model.SalesInfoForQuickPayItem;
import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.model.UserBasicInfo;
import com.chinaums.pppay.model.UserInfo;
import com.chinaums.pppay.model.UserPayItemInfo;
import com.chinaums.pppay.net.NetCallback;
import com.chinaums.pppay.net.action.GetBindBankCardListAction;
import com.chinaums.pppay.net.action.GetRandomKeyAction;
import com.chinaums.pppay.net.action.GetSalesInfoForQuickPayAction;
import com.chinaums.pppay.net.action.RemoveBindCardAndUpdateAction;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.quickpay.DialogQuickPayActivity;
import com.chinaums.pppay.statemachine.PaymentState;
import com.chinaums.pppay.data.FreePasswordStore;
import com.chinaums.pppay.util.Common;
import com.chinaums.pppay.util.DialogUtil;
import com.chinaums.pppay.util.HandleDialogData;
import com.chinaums.pppay.util.MyListView;
import com.chinaums.securitykeypad.SecurityKeypad;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectBankCardActivity extends BasicActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /* 卡列表状态 0:成功 1:失败 */
    int cardLoadStatus = 0;

    private TextView titleView;
    private ImageView returnButton;
    private LinearLayout creditCardLayout;
    private MyListView cardListView;
    /**
     * The "update card list" text button. It opens ActivityInputPayPassword with request code 1,
     * and onActivityResult then re-queries the list with the returned keyData and keyId.
     */
    private TextView updateCardListButton;
    private View rightButton;
    /**
     * The "add card" row shown under the cards. It is attached only when the feature flags allow
     * it, and onItemLongClick compares against it so that a long press on it is ignored.
     */
    private View footerView;

    /* 从上个界面传过来的值 */
    public static String emptyValue = "";
    // pageFrom: 控制该页面是从哪个页面调转而来;(与页面标识类名同名)
    String pageFrom = "";
    private String mobile;
    private String merchantId;
    private String merchantUserId;
    /**
     * The card number the caller had selected. handleBack checks whether it is still in cardList,
     * and getView uses it to mark the selected row.
     */
    private String cardNum = "";
    /**
     * The payment medium of the caller's selection, compared in getView to mark the current row.
     * onItemClick overwrites it on the password-entry path.
     */
    private String paymentMedium;

    /* 当前页面所使用的控件对象 */
    private CardListAdapter cardListAdapter;

    /**
     * Passed as the cardNum extra to DisplayViewPayActivity. It is assigned only on the
     * onItemClick path that opens DialogInputPwdActivity.
     */
    private String selectedCardNum = "";
    /**
     * The result of the last buildPayInfo call. Its fields fill the result or next-screen intents
     * in handleBack and onItemClick.
     */
    private DefaultPayInfo selectedPayInfo = new DefaultPayInfo();
    /**
     * Rebuilt by every loadCardList call. Positions from onItemClick and onItemLongClick index
     * into it directly, which works because the adapter shows this same list and the footer comes
     * after all card rows.
     */
    private ArrayList<UserPayItemInfo> cardList;

    /* 账户余额 */
    String accountBalance = "";
    /**
     * Set to true when a long press starts the unbind flow, and back to false on the refresh and
     * password-entry paths.
     */
    private boolean removeMode = false;
    /**
     * The card picked by the last long press. onActivityResult reads it for request code 0 to
     * build the unbind request, so it must be set before that result arrives.
     */
    private UserPayItemInfo pendingRemoveCard;
    /**
     * The keyData returned by a password screen. It is sent as acctCipher on the refresh query
     * (request code 1) and on the unbind request (request code 0).
     */
    private String acctCipher;

    /**
     * 订单号
     */
    private String orderId = "";

    /**
     * Its only use in this class is to post the delayed reopening of the password screen after a
     * failed unbind.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before any findViewById call below.
        setContentView(R.layout.activity_select_bankcard);
        // 初始化界面数据
        {
            // A missing extra defaults to an empty string, so the pageFrom.equals checks later in
            // the class still work when the caller leaves an extra out.
            pageFrom = getIntent().hasExtra("pageFrom") ? getIntent().getStringExtra("pageFrom") : "";
            mobile = getIntent().hasExtra("mobile") ? getIntent().getStringExtra("mobile") : "";
            merchantId = getIntent().hasExtra("merchantId") ? getIntent().getStringExtra("merchantId") : "";
            merchantUserId = getIntent().hasExtra("merchantUserId") ? getIntent().getStringExtra("merchantUserId") : "";
            cardNum = getIntent().hasExtra("cardNum") ? getIntent().getStringExtra("cardNum") : "";
            paymentMedium = getIntent().hasExtra("paymentMedium") ? getIntent().getStringExtra("paymentMedium") : "";
            orderId = getIntent().hasExtra("orderId") ? getIntent().getStringExtra("orderId") : "";
        }

        // This first load only fills cardList. The views are not bound yet; refreshView later
        // loads again and attaches the adapter.
        this.loadCardList();
        {
            TextView tvUserName = findViewById(R.id.tv_user_name);
            TextView tvUserTel = findViewById(R.id.tv_user_tel);
            // These locals shadow the field mobile, so the number taken from the intent is left
            // unchanged here.
            String username = "";
            String mobile = "";
            // When opened from DialogPayActivity, the name and phone come from stored user info
            // through Common.getUniqueUserInfo. Otherwise they come from the static UserBasicInfo
            // session values.
            if (pageFrom.equals(DialogPayActivity.class.getSimpleName())) {
                username = Common.getUniqueUserInfo(getApplicationContext(), "realName");
                mobile = Common.getUniqueUserInfo(getApplicationContext(), "mobile");
            } else {
                username = UserBasicInfo.REALNAME;
                mobile = UserBasicInfo.MOBILE;
            }
            if (!Common.isNullOrEmpty(username)) {
                // Masks the first character of the name, so "Alice" is shown as "*lice" and a
                // one-letter name as "*".
                tvUserName.setText("*" + username.substring(1, username.length()));
            }
            if (!Common.isNullOrEmpty(mobile)) {
                tvUserTel.setText(Common.changePhoneNumber(mobile));
            }
        }

        {
            titleView = findViewById(R.id.uptl_title);
            titleView.setText(R.string.ppplugin_select_bankcard_title);
            returnButton = findViewById(R.id.uptl_return);
            returnButton.setVisibility(View.VISIBLE);
            rightButton = findViewById(R.id.uptl_text_btn);

            // 添加参数对于右上角按钮是否显示的控制（默认显示）
            Boolean isAddButtonShow = false;
            if (null == settings) {
                isAddButtonShow = true;
            } else {
                if (Common.isNullOrEmpty(settings.settingBtn)) {
                    isAddButtonShow = true;
                } else {
                    if ("0".equals(settings.settingBtn)) {
                        isAddButtonShow = false;
                    } else {
                        isAddButtonShow = true;
                    }
                }
            }
            // Even when the flag allows it, the button stays hidden when the page comes from
            // DialogPayActivity.
            if (!pageFrom.equals(DialogPayActivity.class.getSimpleName()) && isAddButtonShow) {
                rightButton.setVisibility(View.VISIBLE);
            }
        }

        {
            creditCardLayout = findViewById(R.id.credit_card_layout);
            cardListView = findViewById(R.id.credit_card_listview);
            updateCardListButton = findViewById(R.id.ppplugin_update_cardlist);
            updateCardListButton.setOnClickListener(this);
            findViewById(R.id.posplugin_forget_pwd_prompt).setOnClickListener(this);
            returnButton.setOnClickListener(this);
            rightButton.setOnClickListener(this);
            // The card area stays hidden until refreshView makes it visible after loading.
            creditCardLayout.setVisibility(View.GONE);
            // The footer is inflated from its own layout but reuses the card row's view ids. The
            // click on its root is therefore handled in onClick under bindCard_item_layout_root.
            footerView = LayoutInflater.from(this).inflate(R.layout.adapter_bindcard_item_footer, null);
            View footerItem = footerView.findViewById(R.id.bindCard_item_layout_root);
            TextView footerBankName = footerView.findViewById(R.id.bindCard_name_and_cardtype_tv);
            footerBankName.setText(getResources().getString(R.string.ppplugin_add_cardnum_title));
            ImageView footerArrowImage = footerView.findViewById(R.id.bindCard_item_arrow_img);
            footerArrowImage.setVisibility(View.VISIBLE);
            ImageView bankLogo = footerView.findViewById(R.id.bindCard_banklogo);
            bankLogo.setImageResource(R.drawable.pos_zhifufangshi_add);
            bankLogo.setVisibility(View.VISIBLE);

            // 添加参数对于银行卡+号显示与隐藏的控制
            Boolean isSupported = false;
            if (null == settings) {
                isSupported = true;
            } else {
                if (Common.isNullOrEmpty(settings.bindCard)) {
                    isSupported = true;
                } else {
                    if ("0".equals(settings.bindCard)) {
                        isSupported = false;
                    } else {
                        isSupported = true;
                    }
                }
            }
            // A WelcomeActivity.specifiedAdditionMode of "NAN" never gets the footer. An empty or null one and any other
            // value both fall back to the same pageFrom and isSupported test.
            if (!Common.isNullOrEmpty(WelcomeActivity.specifiedAdditionMode)) {
                if (!"NAN".equals(WelcomeActivity.specifiedAdditionMode)) {
                    if (!pageFrom.equals(DialogPayActivity.class.getSimpleName()) && isSupported) {
                        cardListView.addFooterView(footerView);
                    }
                }
            } else {
                if (!pageFrom.equals(DialogPayActivity.class.getSimpleName()) && isSupported) {
                    cardListView.addFooterView(footerView);
                }
            }
            // The listener is set even when the footer was not attached; it can only fire if the
            // footer is actually in the list.
            footerItem.setOnClickListener(this);
            cardListView.setOnItemClickListener(this);
            cardListView.setOnItemLongClickListener(this);
        }

        // The cached list is shown first, and the network requests below update it when they
        // answer.
        this.refreshView();
        // The network refresh needs a connection, a non-empty USRSYSID, and either payMode "1"
        // outside DialogPayActivity or payMode "2", "5" or "4". requestRandomKey then leads to
        // queryBindCardList(keyId, false).
        if (Common.isNetworkConnected(this, false) && (!TextUtils.isEmpty(UserBasicInfo.USRSYSID))
                && ((payMode.equals("1") && !pageFrom.equals(DialogPayActivity.class.getSimpleName())) || payMode.equals("2") || payMode.equals("5") || payMode.equals("4"))) {
            this.requestRandomKey();
            if (payMode.equals("2") || payMode.equals("5") || payMode.equals("4")) {
                // refreshView has already issued this request for these modes. The list response
                // calls refreshView again, so discount info is fetched for each rebuilt adapter.
                this.querySalesInfo();
            }
        }
    }

    /**
     * 创建支付卡信息
     * @param item
     * @return
     */
    private DefaultPayInfo buildPayInfo(final UserPayItemInfo item) {
        // Copies the card's fields into a new DefaultPayInfo and fills in the user identity.
        // Depending on payMode and pageFrom, it also publishes the result to a shared field or
        // writes it to local storage.
        DefaultPayInfo payInfo = new DefaultPayInfo();
        String pageFl = pageFrom;
        {
            // In sessionMode outside DialogPayActivity, the identity comes from UserBasicInfo. In
            // every other case it comes from stored user info.
            if (sessionMode && !pageFl.equals(DialogPayActivity.class.getSimpleName())) {
                payInfo.accountNo = UserBasicInfo.ACCOUNTNO;
                payInfo.usrsysid = UserBasicInfo.USRSYSID;
                payInfo.mobile = UserBasicInfo.MOBILE;
            } else {
                payInfo.accountNo = Common.getUniqueUserInfo(getApplicationContext(), "accountNo");
                payInfo.usrsysid = Common.getUniqueUserInfo(getApplicationContext(), "usrsysid");
                payInfo.mobile = Common.getUniqueUserInfo(getApplicationContext(), "mobile");
            }

        }
        payInfo.bankName = item.bankName;
        payInfo.cardNum = item.cardNum;
        payInfo.bankCode = item.bankCode;
        payInfo.cardType = item.cardType;
        payInfo.seed = item.seed;
        payInfo.expDate = item.expDate;

        // A millisecond timestamp taken when this object is built. It is also written into the
        // stored JSON below.
        payInfo.savedTime = String.valueOf(System.currentTimeMillis());
        payInfo.obfuscatedId = item.obfuscatedId;
        payInfo.paymentMedium = item.paymentMedium;

        /*
         * 支付流程 添加 计费通道; 凭证要素;
         */
        if (BasicActivity.payMode.equals("2")|| payMode.equals("5")|| payMode.equals("4")) {
            // For payMode "2", "5" or "4", the channel and required factors are added and the
            // object becomes the shared quickPayDefaultPayInfo. The method returns early, so nothing is
            // stored locally in these modes.
            payInfo.payChannel = item.payChannel;
            payInfo.requiredFactor = item.requiredFactor;
            quickPayDefaultPayInfo = payInfo;
            return payInfo;
        }

        // Only a selection made from DialogPayActivity is persisted to FreePasswordStore, and only
        // when the required fields are present.
        if (pageFl.equals(DialogPayActivity.class.getSimpleName())) {

            try {
                // The seed is stored only in this encoded form. An empty encoded result fails
                // every check below, so nothing is saved.
                String encodeSeed = Common.encodeLocalInfoWithDESede(payInfo.seed);
                // There are four completeness checks. The _17 check, used for medium "9", does not
                // need cardType or bankName. _6 and _8 need bankName but not cardType. The general
                // check needs both, but accepts any medium. For example, a medium "8" card with a
                // bankName and an empty cardType passes through _8, while the same card under
                // another medium fails.
                Boolean isBindBankCardInfoOK_17 = !TextUtils.isEmpty(payInfo.accountNo) && !TextUtils.isEmpty(payInfo.usrsysid)
                        && !TextUtils.isEmpty(payInfo.cardNum) && !TextUtils.isEmpty(payInfo.expDate) && !TextUtils.isEmpty(encodeSeed)
                        && !TextUtils.isEmpty(payInfo.obfuscatedId) && !TextUtils.isEmpty(payInfo.paymentMedium);
                Boolean isBindBankCardInfoOK = !TextUtils.isEmpty(payInfo.accountNo) && !TextUtils.isEmpty(payInfo.usrsysid)
                        && !TextUtils.isEmpty(payInfo.cardNum) && !TextUtils.isEmpty(payInfo.expDate) && !TextUtils.isEmpty(payInfo.cardType)
                        && !TextUtils.isEmpty(payInfo.bankName) && !TextUtils.isEmpty(encodeSeed) && !TextUtils.isEmpty(payInfo.obfuscatedId)
                        && !TextUtils.isEmpty(payInfo.paymentMedium);
                Boolean isBindBankCardInfoOK_6 = !TextUtils.isEmpty(payInfo.accountNo) && !TextUtils.isEmpty(payInfo.usrsysid)
                        && !TextUtils.isEmpty(payInfo.cardNum) && !TextUtils.isEmpty(payInfo.expDate) && !TextUtils.isEmpty(payInfo.bankName)
                        && !TextUtils.isEmpty(encodeSeed) && !TextUtils.isEmpty(payInfo.obfuscatedId) && !TextUtils.isEmpty(payInfo.paymentMedium);
                Boolean isBindBankCardInfoOK_8 = !TextUtils.isEmpty(payInfo.accountNo) && !TextUtils.isEmpty(payInfo.usrsysid)
                        && !TextUtils.isEmpty(payInfo.cardNum) && !TextUtils.isEmpty(payInfo.expDate) && !TextUtils.isEmpty(payInfo.bankName)
                        && !TextUtils.isEmpty(encodeSeed) && !TextUtils.isEmpty(payInfo.obfuscatedId) && !TextUtils.isEmpty(payInfo.paymentMedium);

                if ((isBindBankCardInfoOK_17 && payInfo.paymentMedium.equals("9"))
                        || (isBindBankCardInfoOK_8 && payInfo.paymentMedium.equals("8"))
                        || (isBindBankCardInfoOK_6 && payInfo.paymentMedium.equals("6"))
                        || (isBindBankCardInfoOK)) {
                    // The stored JSON keeps only the last four digits of the card number and the
                    // phone as converted by changePhoneNumber. A JSONException from any put is
                    // swallowed, so nothing is saved, but payInfo is still returned.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("accountNo", payInfo.accountNo);
                    jsonObject.put("usrsysid", payInfo.usrsysid);
                    jsonObject.put("mobile", TextUtils.isEmpty(payInfo.mobile) ? "" : Common.changePhoneNumber(payInfo.mobile));
                    jsonObject.put("cardType", payInfo.cardType);
                    jsonObject.put("cardNum", Common.getCardTail4Nums(payInfo.cardNum));
                    jsonObject.put("bankCode", payInfo.bankCode);
                    jsonObject.put("bankName", payInfo.bankName);
                    jsonObject.put("seed", encodeSeed);
                    jsonObject.put("expDate", payInfo.expDate);
                    jsonObject.put("savedTime", payInfo.savedTime);
                    jsonObject.put("obfuscatedId", payInfo.obfuscatedId);
                    jsonObject.put("paymentMedium", payInfo.paymentMedium);

                    // Medium "7" cards go to their own storage slot. All other media share the
                    // general one.
                    if (payInfo.paymentMedium.equals("7")) {
                        FreePasswordStore.saveCardInfoForMedium7(getApplicationContext(), jsonObject.toString());
                    } else {
                        FreePasswordStore.saveDefaultCardInfo(getApplicationContext(), jsonObject.toString());
                    }
                }

            } catch (JSONException e) {
            }

        } else {
            // In sessionMode the chosen card is shared through defaultPayInfo instead of being
            // stored.
            if (sessionMode) {
                defaultPayInfo = payInfo;
            }
        }

        return payInfo;
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id: back, the top-right button, the footer row,
        // forgot-password, and the refresh button.
        int id = view.getId();
        if (id == R.id.uptl_return) {
            handleBack();
        } else if (id == R.id.uptl_text_btn) {
            // Only a user who passes the real-name check reaches PaySettingActivity. Anyone else
            // gets a two-button dialog whose second button leads to AddCardActivity in
            // registerOrRealName mode.
            Boolean result_0001 = Common.checkVARealNameAuth();
            if (result_0001) {
                startActivity(new Intent(this, PaySettingActivity.class));
            } else {
                // 如果用户未实名认证成，则弹框提示去实名认证
                String msg1 = this.getResources().getString(R.string.ppplugin_real_name_prompt);
                String button1Txt = this.getResources().getString(R.string.ppplugin_no_prompt);
                String button2Txt = this.getResources().getString(R.string.ppplugin_yes_prompt);
                // The first button's handler does nothing, so choosing it just leaves the user on
                // this page.
                HandleDialogData handleDialogData2 = new HandleDialogData() {

                    @Override
                    public void handle() {
                    }
                };
                HandleDialogData handleDialogData3 = new HandleDialogData() {

                    @Override
                    public void handle() {
                        // 用户需要到绑卡界面去实名认证
                        Intent intent = new Intent(SelectBankCardActivity.this, AddCardActivity.class);
                        intent.putExtra("pageFrom", "registerOrRealName");
                        intent.putExtra("mobile", WelcomeActivity.mobile);
                        intent.putExtra("merchantId", WelcomeActivity.merchantId);
                        intent.putExtra("merchantUserId", WelcomeActivity.merchantUserId);
                        // The status code passed to AddCardActivity is "0004", or "0005" when
                        // Common.checkVAActive is true.
                        String statusCode = "0004";
                        if (Common.checkVAActive()) {
                            statusCode = "0005";
                        }
                        intent.putExtra("statusCode", statusCode);
                        SelectBankCardActivity.this.startActivity(intent);
                    }
                };
                Common.showTwoButtonsDialog(this,
                        msg1,
                        button1Txt,
                        button2Txt,
                        Gravity.CENTER,
                        30,
                        false,
                        handleDialogData2,
                        handleDialogData3);
            }
        } else if (id == R.id.bindCard_item_layout_root) {
            // Clicking the footer row follows the same real-name gate. Users who pass it go to
            // goToAddCard; others are sent to AddCardActivity to complete authentication, with the
            // same extras as the dialog path above.
            Boolean result_0001 = Common.checkVARealNameAuth();
            if (result_0001) {
                this.goToAddCard();
            } else {
                // 用户需要到绑卡界面去实名认证
                Intent intent = new Intent(this, AddCardActivity.class);
                intent.putExtra("pageFrom", "registerOrRealName");
                intent.putExtra("mobile", WelcomeActivity.mobile);
                intent.putExtra("merchantId", WelcomeActivity.merchantId);
                intent.putExtra("merchantUserId", WelcomeActivity.merchantUserId);
                String statusCode = "0004";
                if (Common.checkVAActive()) {
                    statusCode = "0005";
                }
                intent.putExtra("statusCode", statusCode);
                startActivity(intent);
            }
        } else if (id == R.id.posplugin_forget_pwd_prompt) {
            // Opens AddCardActivity in forgetPwd mode without any user extras.
            Intent intent = new Intent(this, AddCardActivity.class);
            intent.putExtra("pageFrom", "forgetPwd");
            startActivity(intent);
        } else if (id == R.id.ppplugin_update_cardlist) {
            // The password screen is started with request code 1, so its keyData and keyId come
            // back to onActivityResult, which re-queries the list with isNeedSeed set.
            removeMode = false;
            final Intent intent = new Intent(this, ActivityInputPayPassword.class);
            intent.putExtra("pageFrom", SelectBankCardActivity.class.getSimpleName());
            intent.putExtra("display_forget_password_button", false);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Asks the server for a key id, sending the security keypad version, and on success passes
     * that id to queryBindCardList as a full, non-refresh load. Only onSuccess is overridden, so
     * errors and timeouts get NetCallback's default handling.
     */
    public void requestRandomKey() {

        final SecurityKeypad mSecurityReq = new SecurityKeypad();

        /* 请求动态生成key */
        final GetRandomKeyAction.Request req = new GetRandomKeyAction.Request();
        req.msgType = "71000085";
        req.keyboardVer = mSecurityReq.getVersion();

        NetManager.sendRequest(this, req, NetManager.TIMEOUT.SLOW, GetRandomKeyAction.Response.class, new NetCallback() {

            @Override
            public void onSuccess(final Context mContext, BaseResponse mResponse) {
                final GetRandomKeyAction.Response response = (GetRandomKeyAction.Response) mResponse;
                String keyId = response.keyId;
                // 查询绑定卡列表
                queryBindCardList(keyId, false);
            }
        });
    }

    /**
     * Decides what leaving the page means, based on pageFrom. Callers expecting a result always
     * get a card that still exists; the quick-pay flow is resumed; DialogPayActivity just closes;
     * anything else is asked about exiting the plugin.
     */
    private void handleBack() {
        // From DialogInputPwdActivity, an empty list offers to give up or add a card. If the
        // caller's card has disappeared, the first entry is returned instead, or the second one
        // when the first is the medium "9" balance entry. For example, with [balance, cardA] and
        // the old card gone, cardA is returned; with only [balance], the give-up dialog appears.
        if (pageFrom.equals(DialogInputPwdActivity.class.getSimpleName())) {
            ArrayList<UserPayItemInfo> tempCardList = cardList;
            int totalCardSize = tempCardList.size();
            if (totalCardSize <= 0) {
                this.showGiveUpDialog(this);
                return;
            }
            if (!this.containsCard(cardNum, cardList)) {// 判断是否有该卡
                String tempPaymentMedium = cardList.get(0).paymentMedium;
                int reloadTempTotal = 0;
                if (!TextUtils.isEmpty(tempPaymentMedium) && tempPaymentMedium.equals("9")) {
                    if (1 == totalCardSize) {
                        this.showGiveUpDialog(this);
                        return;
                    }
                    reloadTempTotal = 1;
                }

                // buildPayInfo is called for its side effects too, so it may store the fallback
                // card or set quickPayDefaultPayInfo.
                selectedPayInfo = this.buildPayInfo(cardList.get(reloadTempTotal));

                Intent intent = new Intent();
                intent.putExtra("paymentMedium", selectedPayInfo.paymentMedium);
                if ("9".equals(selectedPayInfo.paymentMedium)) {
                    intent.putExtra("accBalance", accountBalance);
                }
                intent.putExtra("cardNum", selectedPayInfo.cardNum);// 卡号
                intent.putExtra("cardType", selectedPayInfo.cardType);// 卡类型
                intent.putExtra("bankName", selectedPayInfo.bankName);// 银行名
                setResult(RESULT_OK, intent);
                finish();
                return;

            } else {
                // When the caller's card is still listed (or cardNum is empty), RESULT_OK is
                // returned with no data, so the caller keeps its own selection.
                setResult(RESULT_OK, null);
                finish();
                return;
            }
        } else if (pageFrom.equals(DialogPayActivity.class.getSimpleName())) {
            finish();
        } else {
            // For payMode "2" or "5" coming from DialogQuickPayActivity, and for payMode "4" from
            // anywhere, it goes back to DialogQuickPayActivity with the order extras from
            // WelcomeActivity. FLAG_ACTIVITY_CLEAR_TOP clears whatever sits above an existing
            // instance in the task.
            if (((BasicActivity.payMode.equals("2") || payMode.equals("5")) && pageFrom.equals(DialogQuickPayActivity.class.getSimpleName()))
                    || payMode.equals("4")) {
                Intent intent = new Intent(this, DialogQuickPayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("amount", WelcomeActivity.amount);
                bundle.putString("merchantId", WelcomeActivity.merchantId);
                bundle.putString("merOrderId", WelcomeActivity.merOrderId);
                bundle.putString("merchantUserId", WelcomeActivity.merchantUserId);
                bundle.putString("notifyUrl", WelcomeActivity.notifyUrl);
                bundle.putString("sign", WelcomeActivity.sign);
                bundle.putString("orderId", orderId);
                intent.putExtra("extra_args", bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                ArrayList<UserPayItemInfo> tempCardList = cardList;
                int totalCardSize = tempCardList.size();
                if (totalCardSize <= 0) {
                    this.showGiveUpDialog(this);
                    return;
                }
                // The card extras are added only when the caller's card is gone. Otherwise the
                // quick-pay screen is reopened without a card choice.
                if (!this.containsCard(cardNum, cardList)) {// 判断是否有该卡
                    String tempPaymentMedium = cardList.get(0).paymentMedium;
                    int reloadTempTotal = 0;
                    if (!TextUtils.isEmpty(tempPaymentMedium) && tempPaymentMedium.equals("9")) {
                        if (1 == totalCardSize) {
                            this.showGiveUpDialog(this);
                            return;
                        }
                        reloadTempTotal = 1;
                    }

                    selectedPayInfo = this.buildPayInfo(cardList.get(reloadTempTotal));

                    intent.putExtra("paymentMedium", selectedPayInfo.paymentMedium);
                    if ("9".equals(selectedPayInfo.paymentMedium)) {
                        intent.putExtra("accBalance", accountBalance);
                    }
                    intent.putExtra("cardNum", selectedPayInfo.cardNum);// 卡号
                    intent.putExtra("cardType", selectedPayInfo.cardType);// 卡类型
                    intent.putExtra("bankName", selectedPayInfo.bankName);// 银行名
                }

                startActivity(intent);
                finish();
            } else {
                // Every other origin gets the exit-plugin dialog instead of simply closing.
                Common.showExitPluginDialog(this, SelectBankCardActivity.class.getSimpleName());
            }
        }
    }

    /**
     * 请求用户绑卡列表信息
     * @param keyId
     * @param saveCacheData 是否为刷新卡列表
     */
    private void queryBindCardList(final String keyId, final Boolean saveCacheData) {
        /* 查询绑定信息 */
        final GetBindBankCardListAction.Request req = new GetBindBankCardListAction.Request();
        // The identity follows pageFrom alone: stored user info from DialogPayActivity, session
        // statics otherwise. Unlike buildPayInfo, this does not depend on sessionMode.
        req.msgType = "71000683";
        req.mode = payMode;
        req.keyId = keyId;
        if (pageFrom.equals(DialogPayActivity.class.getSimpleName())) {
            req.accountNo = Common.getUniqueUserInfo(getApplicationContext(), "accountNo");
            req.customerId = Common.getUniqueUserInfo(getApplicationContext(), "usrsysid");
        } else {
            req.customerId = UserBasicInfo.USRSYSID;
            req.accountNo = UserBasicInfo.ACCOUNTNO;
        }
        if (!Common.isNullOrEmpty(WelcomeActivity.merchantId)) {// 商户号
            req.merchantId = WelcomeActivity.merchantId;
        }
        // The order amount is sent only in payMode "2", "5" and "4".
        if (payMode.equals("2")|| payMode.equals("5")|| payMode.equals("4")) {
            req.amount = WelcomeActivity.amount;
        }
        // A refresh (saveCacheData true) sends the password-derived acctCipher and asks for seeds,
        // with no filter. The initial load sends no cipher but applies WelcomeActivity.specifiedAdditionMode
        // when one is set.
        if (saveCacheData) {// 刷新卡列表
            req.acctCipher = acctCipher;
            req.isNeedSeed = "1";
        } else {// 拉取全部卡列表
            if (!Common.isNullOrEmpty(WelcomeActivity.specifiedAdditionMode)) {
                req.filter = WelcomeActivity.specifiedAdditionMode;
            }
        }
        NetManager.sendRequest(this, req, NetManager.TIMEOUT.SLOW, GetBindBankCardListAction.Response.class, new NetCallback() {

            public void onSuccess(Context mContext, BaseResponse mResponse) {
                GetBindBankCardListAction.Response response = (GetBindBankCardListAction.Response) mResponse;
                // Only errCode "0000" with a non-empty paymentMediaDetail updates anything. An
                // empty list marks the load as failed and leaves the current view as it is.
                if (!TextUtils.isEmpty(response.errCode) && response.errCode.equals("0000")) {
                    ArrayList<SeedItemInfo> paymentMediaDetail = response.paymentMediaDetail;
                    if (null != paymentMediaDetail && paymentMediaDetail.size() > 0) {
                        // The balance is updated here first so that getView shows the new figure
                        // when refreshView runs below.
                        accountBalance = Common.getAcctBalanceFromCardList(paymentMediaDetail);
                        if (!Common.isNullOrEmpty(accountBalance)) {// 保存零钱账号余额
                            UserBasicInfo.ACCOUNTBALANCE = accountBalance;
                        }

                        UserInfo userInfo = new UserInfo();
                        if (pageFrom.equals(DialogPayActivity.class.getSimpleName())) {
                            userInfo.accountNo = Common.getUniqueUserInfo(getApplicationContext(), "accountNo");
                            userInfo.usrsysid = Common.getUniqueUserInfo(getApplicationContext(), "usrsysid");
                        } else {
                            userInfo.accountNo = UserBasicInfo.ACCOUNTNO;
                            userInfo.usrsysid = UserBasicInfo.USRSYSID;
                        }
                        userInfo.realName = UserBasicInfo.REALNAME;
                        userInfo.mobile = UserBasicInfo.MOBILE;

                        // In payMode "2", "5" and "4" the list becomes quickPayCardList, which
                        // loadCardList reads, and cardLoadStatus is left unchanged. In the other
                        // modes, a refresh saves the seeded list locally, unless in sessionMode
                        // outside DialogPayActivity, and only if the first entry carries a seed.
                        // The initial load is kept in cardListCache.
                        if (BasicActivity.payMode.equals("2")|| payMode.equals("5") || payMode.equals("4")) { // 支付
                            BasicActivity.quickPayCardList = paymentMediaDetail; // 列表信息
                        } else { // 绑卡
                            if (saveCacheData) {
                                if (sessionMode && !pageFrom.equals(DialogPayActivity.class.getSimpleName())) {// 无需保存结果
                                } else {
                                    if (!TextUtils.isEmpty(paymentMediaDetail.get(0).seed)) {
                                        Common.saveBindSeedCardInfo(SelectBankCardActivity.this,
                                                userInfo,
                                                paymentMediaDetail,
                                                response.defaultPayCard);
                                    }
                                }
                            } else {
                                BasicActivity.cardListCache = paymentMediaDetail;
                            }
                            cardLoadStatus = 0;
                        }

                        // refreshView reloads cardList from the statics set above and builds a new
                        // adapter.
                        refreshView();
                    } else {
                        cardLoadStatus = 1;
                    }
                } else {
                    cardLoadStatus = 1;
                    DialogUtil.showToast(mContext, response.errInfo);
                }
            }

            @Override
            public void onError(Context mContext, String errCode, String errInfo, BaseResponse mResponse) {
                super.onError(mContext, errCode, errInfo, mResponse);
                // A failure or timeout only marks the load as failed. The cached list stays on
                // screen.
                cardLoadStatus = 1;
            }

            @Override
            public void onTimeout(Context mContext) {
                super.onTimeout(mContext);
                cardLoadStatus = 1;
            }
        });
    }

    /**
     * 加载用户卡列表数据
     */
    private void loadCardList() {
        // In payMode "2", "5" and "4" the list comes from quickPayCardList, filtered by
        // WelcomeActivity.specifiedAdditionMode.
        if (BasicActivity.payMode.equals("2")|| payMode.equals("5")|| payMode.equals("4")) {
            cardList = Common.getAllTempBindCardInfo(this, quickPayCardList, WelcomeActivity.specifiedAdditionMode);
        } else {
            // The nested conditions reduce to this. From DialogPayActivity, or when
            // cardListCache is null, the locally stored cards from Common.getAllBindCardInfo
            // are used. Otherwise cardListCache filtered by WelcomeActivity.specifiedAdditionMode is used. For example,
            // outside DialogPayActivity with a non-null temp list, the outer test is false and the
            // temp list is chosen.
            cardList = (BasicActivity.cardListCache == null || pageFrom.equals(DialogPayActivity.class.getSimpleName()))
                    ? ((pageFrom.equals(DialogPayActivity.class.getSimpleName()) || BasicActivity.cardListCache == null)
                    ? Common.getAllBindCardInfo(this)
                    : Common.getAllTempBindCardInfo(this, BasicActivity.cardListCache, WelcomeActivity.specifiedAdditionMode))
                    : Common.getAllTempBindCardInfo(this, BasicActivity.cardListCache, WelcomeActivity.specifiedAdditionMode);
        }
    }

    /**
     * 重新加载卡列表界面
     */
    void refreshView() {
        // Opened from DialogPayActivity, the load is always marked as failed. The refresh button
        // appears only with a stored default pay info and a connection. It is hidden again when
        // exactly one card is stored and the default is medium "8" with bankCode "9901".
        if (pageFrom.equals(DialogPayActivity.class.getSimpleName())) {
            cardLoadStatus = 1;
            DefaultPayInfo defaultPayInfo = Common.getDefaultPayInfo(getApplicationContext());
            if (defaultPayInfo != null && Common.isNetworkConnected(this, false)) {
                updateCardListButton.setVisibility(View.VISIBLE);
                ArrayList<UserPayItemInfo> allBindCardInfo = Common.getAllBindCardInfo(SelectBankCardActivity.this);
                if (allBindCardInfo != null && allBindCardInfo.size() == 1) {
                    if (!TextUtils.isEmpty(defaultPayInfo.paymentMedium) && "8".equals(defaultPayInfo.paymentMedium)) {
                        if (!TextUtils.isEmpty(defaultPayInfo.bankCode) && "9901".equals(defaultPayInfo.bankCode)) {
                            updateCardListButton.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
        // 重新加载数据
        this.loadCardList();
        // cardList has just been reloaded from the statics or storage, so the list shows the
        // latest data that has been saved.
        creditCardLayout.setVisibility(View.VISIBLE);
        // A fresh adapter is built on every refresh, which drops any discount map held by the old
        // one.
        if (null == cardList || cardList.size() < 0) {
            if (!(null == cardListCache || Common.isNullOrEmpty(WelcomeActivity.specifiedAdditionMode) || cardListCache.size() <= 0 || pageFrom.equals(DialogPayActivity.class.getSimpleName()))) {
                this.cardListAdapter = new CardListAdapter(this, cardList);
                cardListAdapter.notifyDataSetChanged();
                cardListView.setAdapter(cardListAdapter);
            }
        } else {
            this.cardListAdapter = new CardListAdapter(this, cardList);
            cardListAdapter.notifyDataSetChanged();
            cardListView.setAdapter(cardListAdapter);
        }
        // Because the new adapter has no discounts yet, they are requested again in payMode "2",
        // "5" and "4".
        if (BasicActivity.payMode.equals("2")|| payMode.equals("5") || payMode.equals("4")) {
            this.querySalesInfo();
        }
    }

    /**
     * 查询快捷支付优惠信息
     */
    private void querySalesInfo() {
        // Requests discount info for the order amount, with optional merchant and agent ids, and
        // hands the result to the current adapter keyed by card number.
        GetSalesInfoForQuickPayAction.Request req = new GetSalesInfoForQuickPayAction.Request();

        // 判断商户号是否为空
        if (!Common.isNullOrEmpty(WelcomeActivity.merchantId)) {
            req.merchantId = WelcomeActivity.merchantId;
        }
        req.amount = WelcomeActivity.amount;
        // 获取riskAndroidId
        req.devId = req.riskAndroidId;
        req.accountNo = UserBasicInfo.ACCOUNTNO;

        // agentMID
        if (!Common.isNullOrEmpty(WelcomeActivity.agentMerchantId)) {
            req.agentMID = WelcomeActivity.agentMerchantId;
        }

        // The request shows a loading indicator, so every callback below cancels it.
        NetManager.sendRequest(this, req, NetManager.TIMEOUT.SLOW, GetSalesInfoForQuickPayAction.Response.class, true, new NetCallback() {

            @Override
            public void onSuccess(Context mContext, BaseResponse mResponse) {
                DialogUtil.cancelLoading();
                GetSalesInfoForQuickPayAction.Response response = (GetSalesInfoForQuickPayAction.Response) mResponse;
                if (!TextUtils.isEmpty(response.errCode) && response.errCode.equals("0000")) {
                    if (response.rstList != null) {
                        // Results are keyed by cardNo. If two entries share a cardNo, the later
                        // one wins.
                        HashMap<String, SalesInfoForQuickPayItem> infoMap = new HashMap<String, SalesInfoForQuickPayItem>();
                        for (int i = 0; i < response.rstList.size(); i++) {
                            SalesInfoForQuickPayItem item = response.rstList.get(i);
                            infoMap.put(item.cardNo, item);
                        }
                        // cardListAdapter has already been created by the refreshView call that
                        // runs before any querySalesInfo call, so it is never null here.
                        cardListAdapter.setSalesInfoMap(infoMap);
                    }
                } else {
                    DialogUtil.showToast(mContext, response.errInfo);
                }
            }

            @Override
            public void onError(Context mContext, String errCode, String errInfo, BaseResponse mResponse) {
                DialogUtil.cancelLoading();
            }

            @Override
            public void onTimeout(Context mContext) {
                DialogUtil.cancelLoading();
            }

        });

    }

    /**
     * Opens AddCardActivity in bindCard mode, using the mobile and merchant ids this page received
     * in its intent.
     */
    private void goToAddCard() {
        final Intent intent = new Intent(this, AddCardActivity.class);
        intent.putExtra("pageFrom", "bindCard");
        intent.putExtra("mobile", mobile);
        intent.putExtra("merchantId", merchantId);
        intent.putExtra("merchantUserId", merchantUserId);
        startActivity(intent);
    }

    /**
     * Caches each row's sub-views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    final class CardViewHolder {

        ImageView bankLogo;
        TextView nameText;
        TextView tailText;
        LinearLayout balanceLayout; // 余额特殊处理
        TextView balanceAble;
        ImageView arrowImage;
        TextView couponText;
    }

    /**
     * 卡列表数据适配器
     */
    final class CardListAdapter extends BaseAdapter {

        /**
         * Rows are bound to a shared list. The adapter reads cardList entries by position and
         * never modifies them.
         */
        private Context context;// 运行上下文
        private ArrayList<UserPayItemInfo> cards;// 银行信息集合
        /**
         * When null, no discount text is shown. setSalesInfoMap sets it to null for an empty
         * result.
         */
        private HashMap<String, SalesInfoForQuickPayItem> salesInfoMap;// key:
                                                                       // 卡号
                                                                       // value:
                                                                       // 优惠信息

        // 构造函数
        CardListAdapter(Context context, ArrayList<UserPayItemInfo> cards) {
            this.context = context;
            this.cards = cards;
        }

        /**
         * An empty map clears the field without calling notifyDataSetChanged, so rows already
         * drawn keep their coupon state until the list redraws them.
         */
        public void setSalesInfoMap(HashMap<String, SalesInfoForQuickPayItem> infoMap) {
            if (infoMap.isEmpty()) {
                this.salesInfoMap = null;
                return;
            }

            this.salesInfoMap = infoMap;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null or empty list gives 0 rows, so the list shows only the footer when it is
            // attached.
            if (null != this.cards && this.cards.size() > 0) {
                return this.cards.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return this.cards.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CardViewHolder holder;
            if (convertView == null) {
                // New rows are inflated without a parent. The holder set as the tag lets recycled
                // rows be rebound below.
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_bindcard_item, null);

                holder = new CardViewHolder();
                holder.bankLogo = convertView.findViewById(R.id.bindCard_banklogo);
                holder.nameText = ((TextView) convertView.findViewById(R.id.bindCard_name_and_cardtype_tv));
                holder.tailText = ((TextView) convertView.findViewById(R.id.bindCard_tail_text));
                holder.balanceLayout = convertView.findViewById(R.id.bindCard_balance_able_lay);
                holder.balanceAble = ((TextView) convertView.findViewById(R.id.bindCard_balance_able));
                holder.arrowImage = convertView.findViewById(R.id.bindCard_item_arrow_img);
                holder.couponText = convertView.findViewById(R.id.bindCard_coupon_tv);

                convertView.setTag(holder);
            } else {
                holder = (CardViewHolder) convertView.getTag();
            }
            // A recycled row may still show another card's coupon.
            holder.couponText.setVisibility(View.GONE);
            String paymentMedium = this.cards.get(position).paymentMedium;
            String cardType = this.cards.get(position).cardType;
            // The display name is the bank name shortened by Common.getPreBankName with 4. Medium
            // "6" rows use 6 instead.
            String tempBankName = Common.getPreBankName(this.cards.get(position).bankName, 4);

            // The medium "9" row gets the app icon and the balance label. Its balance text and
            // colors depend on payMode and on whether a balance is known.
            if (!TextUtils.isEmpty(paymentMedium) && paymentMedium.equals("9")) {// 零钱账户
                holder.bankLogo.setVisibility(View.VISIBLE);
                holder.bankLogo.setImageResource(R.drawable.qmf_icon);
                holder.nameText.setText(context.getResources().getString(R.string.ppplugin_accountpay_prompt));

                String accountBalanceTmp = "";
                boolean IsshowBalance = false;// 是否与支付金额比较余额
                // In payMode "2", "5" and "4", and whenever the page comes from
                // DialogQuickPayActivity, the balance is compared with the order amount.
                if (BasicActivity.payMode.equals("2") || BasicActivity.payMode.equals("5")
                        || pageFrom.equals(DialogQuickPayActivity.class.getSimpleName())
                        || BasicActivity.payMode.equals("4")){
                    IsshowBalance = true;
                }
                if (IsshowBalance && !Common.isNullOrEmpty(accountBalance)) {
                    accountBalanceTmp = "(¥" + Common.moneyTran(accountBalance, 1) + ")";
                    holder.tailText.setText(accountBalanceTmp);
                    // A compareTo result of -1 means the balance is below WelcomeActivity.amount.
                    // For example, a balance of "5.00" against an amount of "10.00" greys the row
                    // and shows balanceLayout. onItemClick ignores a tap on such a row.
                    if ((new BigDecimal(accountBalance).compareTo(new BigDecimal(WelcomeActivity.amount)) == -1)) {
                        holder.nameText.setTextColor(getResources().getColor(R.color.gray));
                        holder.tailText.setTextColor(getResources().getColor(R.color.gray));
                        holder.balanceLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.nameText.setTextColor(getResources().getColor(R.color.public_color_textcolor_gray_one));
                        holder.tailText.setTextColor(getResources().getColor(R.color.public_color_textcolor_gray_one));
                        holder.balanceLayout.setVisibility(View.GONE);
                    }

                    // 优惠信息数据绑定
                    if (salesInfoMap != null && salesInfoMap.containsKey(this.cards.get(position).cardNum)) {// 查询对应卡是否有优惠
                        String faceValue = Common.moneyTran(salesInfoMap.get(this.cards.get(position).cardNum).discountAmt, 1);
                        holder.couponText.setText("优惠" + faceValue + "元");
                        holder.couponText.setVisibility(View.VISIBLE);
                    } else {
                        holder.couponText.setVisibility(View.GONE);
                    }
                } else if (!Common.isNullOrEmpty(accountBalance) && BasicActivity.payMode.equals("1")) {// 账户内有余额
                    accountBalanceTmp = "(¥" + Common.moneyTran(accountBalance, 1) + ")";
                    holder.tailText.setText(accountBalanceTmp);
                    if ((new BigDecimal(accountBalance).compareTo(new BigDecimal("0")) == 1)) {
                        holder.nameText.setTextColor(getResources().getColor(R.color.public_color_textcolor_gray_one));
                        holder.tailText.setTextColor(getResources().getColor(R.color.public_color_textcolor_gray_one));
                        holder.balanceLayout.setVisibility(View.GONE);
                    } else {
                        holder.nameText.setTextColor(getResources().getColor(R.color.gray));
                        holder.tailText.setTextColor(getResources().getColor(R.color.gray));
                        holder.balanceLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // In all other cases the balance is shown as text without greying, and not at
                    // all when the page comes from DialogPayActivity.
                    if (!pageFrom.equals(DialogPayActivity.class.getSimpleName()) && !TextUtils.isEmpty(accountBalance)) {
                        accountBalanceTmp = "(¥" + Common.moneyTran(accountBalance, 1) + ")";
                        holder.tailText.setText(accountBalanceTmp);
                    } else {
                        holder.tailText.setText("");
                    }
                }
            } else {
                // Colors are reset first because a recycled row may still be grey from a balance
                // row.
                holder.nameText.setTextColor(getResources().getColor(R.color.public_color_textcolor_gray_one));
                holder.tailText.setTextColor(getResources().getColor(R.color.public_color_textcolor_gray_one));

                if (!TextUtils.isEmpty(paymentMedium) && "7".equals(paymentMedium)) {// 隐藏LOGO 不显示余额 显示卡尾号

                    // Medium "7" rows show no logo, only the short name and the last four digits
                    // in brackets when there are any.
                    holder.bankLogo.setVisibility(View.GONE);
                    holder.balanceLayout.setVisibility(View.GONE);
                    String tail = !Common.isNullOrEmpty(Common.getCardTail4Nums(cards.get(position).cardNum))
                            ? "(" + Common.getCardTail4Nums(cards.get(position).cardNum) + ")"
                            : "";
                    holder.nameText.setText(tempBankName + tail);

                } else if (!TextUtils.isEmpty(paymentMedium) && "8".equals(paymentMedium)) {
                    // Medium "8" rows show the special logo only when the name contains that text.
                    // Otherwise the logo is hidden.
                    if (tempBankName.indexOf("全民花") != -1) {
                        holder.bankLogo.setVisibility(View.VISIBLE);
                        holder.bankLogo.setImageResource(R.drawable.bankimg_quanminhua);
                    } else {
                        holder.bankLogo.setVisibility(View.GONE);
                    }
                    holder.balanceLayout.setVisibility(View.GONE);
                    holder.nameText.setText(tempBankName);

                } else if (!TextUtils.isEmpty(paymentMedium) && "6".equals(paymentMedium)) {

                    // Medium "6" rows use a six-unit name prefix plus the last four digits,
                    // without a logo.
                    holder.bankLogo.setVisibility(View.GONE);
                    holder.balanceLayout.setVisibility(View.GONE);
                    String bankName = Common.getPreBankName(cards.get(position).bankName, 6);
                    String tail = !Common.isNullOrEmpty(Common.getCardTail4Nums(cards.get(position).cardNum))
                            ? "(" + Common.getCardTail4Nums(cards.get(position).cardNum) + ")"
                            : "";
                    holder.nameText.setText(bankName + tail);

                } else {// 其它银行
                    // Other cards show the bank logo looked up from the short name, or the default
                    // logo when the name is empty.
                    holder.bankLogo.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(tempBankName)) {
                        holder.bankLogo.setImageResource(R.drawable.bank_logo_default);
                    } else {
                        holder.bankLogo.setImageResource(Common.getBankImg(tempBankName));
                    }

                    holder.balanceLayout.setVisibility(View.GONE);
                    String tail = !Common.isNullOrEmpty(Common.getCardTail4Nums(cards.get(position).cardNum))
                            ? "(" + Common.getCardTail4Nums(cards.get(position).cardNum) + ")"
                            : "";

                    // 显示卡类型
                    if (cardType.equals("1") || cardType.equalsIgnoreCase("c")) {
                        holder.nameText.setText(tempBankName + context.getResources().getString(R.string.ppplugin_add_card_supportcard_credit) + tail);
                    } else if (cardType.equals("0") || cardType.equalsIgnoreCase("d")) {
                        holder.nameText.setText(tempBankName + context.getResources().getString(R.string.ppplugin_add_card_supportcard_debit) + tail);
                    } else if (cardType.equals("8")){ // 全民花
                        holder.nameText.setText(tempBankName + "全民花" + tail);
                    }

                    // 优惠信息数据绑定
                    if (salesInfoMap != null && salesInfoMap.containsKey(this.cards.get(position).cardNum)) {// 查询对应卡是否有优惠
                        String faceValue = Common.moneyTran(salesInfoMap.get(this.cards.get(position).cardNum).discountAmt, 1);
                        holder.couponText.setText("优惠" + faceValue + "元");
                        holder.couponText.setVisibility(View.VISIBLE);
                    } else {
                        holder.couponText.setVisibility(View.GONE);
                    }

                }
                // The tail text is cleared for every non-balance row, since a recycled view may
                // still hold a balance string.
                holder.tailText.setText("");
            }

            // A row is marked selected when its medium matches the caller's. Medium "9" needs
            // nothing else, since the balance entry has no card number; other media must also
            // match the caller's cardNum.
            if (!TextUtils.isEmpty(paymentMedium) && paymentMedium.equals(SelectBankCardActivity.this.paymentMedium)) {
                if (paymentMedium.equals("9")) {
                    holder.arrowImage.setImageResource(R.drawable.pos_zhifufangshi_choice);
                    holder.arrowImage.setVisibility(View.VISIBLE);
                    holder.nameText.setTextColor(getResources().getColor(R.color.btn_text_red));
                    holder.tailText.setTextColor(getResources().getColor(R.color.btn_text_red));
                } else {
                    if (this.cards.get(position).cardNum.equals(SelectBankCardActivity.this.cardNum)) {
                        holder.arrowImage.setImageResource(R.drawable.pos_zhifufangshi_choice);
                        holder.arrowImage.setVisibility(View.VISIBLE);
                        holder.nameText.setTextColor(getResources().getColor(R.color.btn_text_red));
                    } else {
                        holder.arrowImage.setVisibility(View.GONE);
                        holder.nameText.setTextColor(getResources().getColor(R.color.black_282626));
                    }
                }
            } else {
                // Unmarked rows have their arrow and colors reset explicitly, because the view may
                // be recycled from a selected row.
                holder.arrowImage.setVisibility(View.GONE);
                holder.nameText.setTextColor(getResources().getColor(R.color.black_282626));
                holder.tailText.setTextColor(getResources().getColor(R.color.black_282626));
            }

            return convertView;
        }
    }

    /**
     * 根据卡号判断一个卡列表中是否包含某一张卡
     * @param cardNum
     * @param list
     * @return
     */
    private Boolean containsCard(String cardNum, ArrayList<UserPayItemInfo> list) {

        // 为空不过滤，直接返回
        if (Common.isNullOrEmpty(cardNum)) {
            // An empty card number counts as found, so handleBack keeps the caller's selection
            // instead of choosing a fallback.
            return true;
        }

        // 总条数为0直接返回
        if (list.size() <= 0) {
            // An empty list also counts as found, although handleBack already handles that case
            // before calling here.
            return true;
        }
        Boolean contains = false;
        for (UserPayItemInfo item : list) {

            // The card is matched by exact cardNum equality, and the loop stops at the first hit.
            if (item.cardNum.equals(cardNum)) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Offers the user a choice between leaving and binding a card when no usable card is left.
     */
    private void showGiveUpDialog(Context context) {

        String msg = "";
        String button1Txt = "";
        String button2Txt = "";

        // A WelcomeActivity.specifiedAdditionMode of "NAN" replaces this choice with the plain exit-plugin dialog.
        if (null != WelcomeActivity.specifiedAdditionMode && WelcomeActivity.specifiedAdditionMode.equals("NAN")) {
            Common.showExitPluginDialog(this, SelectBankCardActivity.class.getSimpleName());
            return;
        } else {
            msg = context.getResources().getString(R.string.ppplugin_if_giveup_app_or_bindcard_prompt);
            button1Txt = context.getResources().getString(R.string.exit);
            button2Txt = context.getResources().getString(R.string.ppplugin_bindcard_add_prompt);
        }

        int color1 = getResources().getColor(R.color.bg_red);
        int color2 = getResources().getColor(R.color.color_blue_light_3295E8);
        int textGravity = Gravity.CENTER;
        int textTopPxSize = 30;
        HandleDialogData handleDialogData2 = new HandleDialogData() {

            @Override
            public void handle() {
                // The "exit" button finishes every activity tracked by ActivityCollector, not just
                // this one.
                ActivityCollector.getInstance().finishAll();
            }
        };
        HandleDialogData handleDialogData3 = new HandleDialogData() {

            @Override
            public void handle() {
                // The second button opens AddCardActivity through goToAddCard with this page's
                // extras.
                goToAddCard();
            }
        };

        Common.showTwoButtonsDialog(context, msg, button1Txt, button2Txt, color1, color2, textGravity,
                textTopPxSize, false, handleDialogData2, handleDialogData3);
    }

    /* 以下代码实现选择及长按删除功能 */

    @Override
    public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {

        // 验证实名信息逻辑
        if (payMode.equals("1") && !pageFrom.equals(DialogPayActivity.class.getSimpleName())) {
            // In payMode "1" outside DialogPayActivity, the fixed merchantId compared below
            // combined with a balance-entry tap requires ID-card real-name authentication. Without
            // it, a dialog offers to exit the plugin and the tap is dropped.
            UserPayItemInfo itemData = cardList.get(position);
            String tempMerchantId = WelcomeActivity.merchantId;
            tempMerchantId = tempMerchantId.trim();
            String tempPaymentMedium = itemData.paymentMedium.trim();
            if (!TextUtils.isEmpty(tempMerchantId) && tempMerchantId.equals("000000000000000")) {
                if (!TextUtils.isEmpty(tempPaymentMedium) && "9".equals(tempPaymentMedium)) {
                    if (!Common.checkIdCardRealNameAuth()) {
                        final String msg = getResources().getString(R.string.ppplugin_qmf_idcard_realname_title);
                        final String exitText = getResources().getString(R.string.return_qmf); // 退出插件按钮文字
                        final String cancelText = getResources().getString(R.string.cancel); // 取消按钮文字
                        Common.showTwoButtonsDialog(this,
                                msg,
                                exitText,
                                cancelText,
                                Gravity.CENTER,
                                0,
                                false,
                                new HandleDialogData() {

                                    @Override
                                    public void handle() {
                                        Common.exitPlugin(SelectBankCardActivity.this);
                                    }
                                },
                                null);
                        return;
                    }
                }
            }
        }

        // In payMode "2", "5" and "4", a tap on the balance entry is ignored when the balance is
        // unknown or below the order amount. This matches the greying in getView; for example, a
        // balance of "5.00" against an amount of "10.00" returns here.
        if (payMode.equals("2") || payMode.equals("5") || payMode.equals("4")) {
            UserPayItemInfo itemData = cardList.get(position);
            if (!TextUtils.isEmpty(itemData.paymentMedium) && itemData.paymentMedium.equals("9")) {
                if (Common.isNullOrEmpty(UserBasicInfo.ACCOUNTBALANCE)) {
                    return;
                }
                if (new BigDecimal(UserBasicInfo.ACCOUNTBALANCE).compareTo(new BigDecimal(WelcomeActivity.amount)) == -1) {
                    return;
                }
            }
        }

        // In payMode "1", online, with a USRSYSID and outside DialogPayActivity, a balance entry
        // whose known balance is zero or less is ignored. An unknown balance lets the tap through.
        if (payMode.equals("1") && Common.isNetworkConnected(this, false) && !TextUtils.isEmpty(UserBasicInfo.USRSYSID) && !pageFrom.equals(DialogPayActivity.class.getSimpleName())) {
            UserPayItemInfo itemData = cardList.get(position);
            if (!TextUtils.isEmpty(itemData.paymentMedium) && itemData.paymentMedium.equals("9")) {// 验证余额
                if (!Common.isNullOrEmpty(accountBalance) && new BigDecimal(accountBalance).compareTo(new BigDecimal("0")) != 1) {
                    return;
                }
            }
        }

        // Every tap that gets this far builds the pay info, which may already store the card or
        // set a shared field before routing continues.
        selectedPayInfo = this.buildPayInfo(cardList.get(position));// 信息解析

        // A caller expecting a result (DialogInputPwdActivity) gets the chosen card back,
        // including bankCode.
        if (pageFrom.equals(DialogInputPwdActivity.class.getSimpleName())) {
            
            Intent intent = new Intent();
            intent.putExtra("paymentMedium", selectedPayInfo.paymentMedium);
            if ("9".equals(selectedPayInfo.paymentMedium)) {
                intent.putExtra("accBalance", accountBalance);
            }
            intent.putExtra("cardNum", selectedPayInfo.cardNum);// 卡号
            intent.putExtra("cardType", selectedPayInfo.cardType);// 卡类型
            intent.putExtra("bankName", selectedPayInfo.bankName);// 银行名
            intent.putExtra("bankCode", selectedPayInfo.bankCode);// 银行代码
            setResult(RESULT_OK, intent);
            finish();
            return;

        } else if (Common.isNetworkConnected(this, false) && !pageFrom.equals(DialogPayActivity.class.getSimpleName()) && !pageFrom.equals(DialogQuickPayActivity.class.getSimpleName()) && cardLoadStatus == 0) {
            // When online, with a successfully loaded list and not from either dialog screen, the
            // choice goes on to DialogInputPwdActivity and this page closes.
            selectedCardNum = selectedPayInfo.cardNum;
            paymentMedium = selectedPayInfo.paymentMedium;
            removeMode = false;

            final Intent intent = new Intent(this, DialogInputPwdActivity.class);
            intent.putExtra("pageFrom", SelectBankCardActivity.class.getSimpleName());
            intent.putExtra("accBalance", UserBasicInfo.ACCOUNTBALANCE);
            intent.putExtra("paymentMedium", selectedPayInfo.paymentMedium);
            intent.putExtra("cardNum", selectedPayInfo.cardNum);
            intent.putExtra("mobile", selectedPayInfo.mobile);
            intent.putExtra("bankName", selectedPayInfo.bankName);
            intent.putExtra("cardType", selectedPayInfo.cardType);
            startActivity(intent);
            finish();
            return;
        } else if (!selectedPayInfo.paymentMedium.trim().equals("8")
                || !selectedPayInfo.bankCode.trim().equals("9902")
                || !pageFrom.equals(DialogQuickPayActivity.class.getSimpleName())) {
            // This branch is taken unless the card is medium "8" with bankCode "9902" and the page
            // came from DialogQuickPayActivity; that single case goes to ActivitySelectInstall
            // instead. The load status is captured here for the intent below.
            int newCardLoadStatus = cardLoadStatus;
            // payMode "2" always restarts quick pay, while "5" and "4" do so only when the page
            // came from DialogQuickPayActivity. reOrderFlag "1" goes along with the order extras.
            if ((BasicActivity.payMode.equals("2"))
                    || (BasicActivity.payMode.equals("5") && pageFrom.equals(DialogQuickPayActivity.class.getSimpleName()))
                    || (BasicActivity.payMode.equals("4") && pageFrom.equals(DialogQuickPayActivity.class.getSimpleName())) ) {
                Intent intent = new Intent(this, DialogQuickPayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("amount", WelcomeActivity.amount);
                bundle.putString("merchantId", WelcomeActivity.merchantId);
                bundle.putString("merOrderId", WelcomeActivity.merOrderId);
                bundle.putString("merchantUserId", WelcomeActivity.merchantUserId);
                bundle.putString("notifyUrl", WelcomeActivity.notifyUrl);
                bundle.putString("sign", WelcomeActivity.sign);
                bundle.putString("orderId", orderId);
                bundle.putString("reOrderFlag", "1");

                intent.putExtra("extra_args", bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

            } else if (pageFrom.equals(DialogPayActivity.class.getSimpleName())) {
                // From DialogPayActivity, buildPayInfo has already stored the card, so the page
                // just closes.
                finish();
            } else {
                Intent intent = new Intent();
                // When the list failed to load, a state value is attached: PaymentState(20) when
                // HCE is supported and PaymentState(18) otherwise.
                if (newCardLoadStatus == 1) {
                    intent.putExtra("statusMachineValue",
                            (Common.isSupportHCE(getApplicationContext()).booleanValue() ? new PaymentState(20)
                                    : new PaymentState(18)).value());
                }
                intent.putExtra("DefaultPayInfo", selectedPayInfo);
                intent.putExtra("pageFrom", SelectBankCardActivity.class.getSimpleName());
                intent.putExtra("cardNum", selectedPayInfo.cardNum);
                intent.setClass(this, DisplayViewPayActivity.class);

                startActivity(intent);
            }
        } else {
            // Only a medium "8" card with bankCode "9902" chosen from DialogQuickPayActivity
            // reaches here. It opens ActivitySelectInstall with this page's merchantId.
            Intent intent = new Intent(getApplicationContext(), ActivitySelectInstall.class);
            intent.putExtra("merchantId", merchantId);
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, final View convertView, final int position, long id) {
        // Returning true consumes the long press so no click follows. From DialogPayActivity,
        // unbinding is never offered.
        if (pageFrom.equals(DialogPayActivity.class.getSimpleName())) {
            return true;
        }
        // 添加参数对于银行卡长按解绑银行卡的控制
        Boolean isSupported = false;
        // The unBindCard flag follows the same rule as the other flags: null config or empty value
        // allows it, and "0" blocks it.
        if (null == settings) {
            isSupported = true;
        } else {
            if (Common.isNullOrEmpty(settings.unBindCard)) {
                isSupported = true;
            } else {
                if ("0".equals(settings.unBindCard)) {
                    isSupported = false;
                } else {
                    isSupported = true;
                }
            }
        }
        if (!isSupported) {// 不支持解绑银行卡
            return true;
        }

        // A long press on the footer row is swallowed.
        if (footerView == convertView) {
            return true;
        } else {
            if (position >= 0 && null != cardList && cardList.size() > 0) {
                removeMode = true;
                // The card is remembered before the dialog so that onActivityResult knows what to
                // unbind. The medium "9" balance entry is still recorded but cannot be unbound.
                pendingRemoveCard = cardList.get(position);
                String paymentMedium = pendingRemoveCard.paymentMedium;
                if (!TextUtils.isEmpty(paymentMedium) && paymentMedium.equals("9")) {
                    return true;
                }

                String msg = getResources().getString(R.string.ppplugin_remove_bindcard_prompt);
                String dialogButton1Txt = getResources().getString(R.string.confirm);
                String dialogButton2Txt = getResources().getString(R.string.cancel);
                int dialogButton1Color = getResources().getColor(R.color.color_blue_light_3295E8);
                int dialogButton2Color = getResources().getColor(R.color.color_blue_light_3295E8);
                final Context mContext = this;
                // Confirming opens the password screen with request code 0. Its keyData and keyId
                // come back to onActivityResult, which sends the unbind request.
                HandleDialogData handleDialogData1 = new HandleDialogData() {

                    @Override
                    public void handle() {
                        // 点击确认按钮，输入支付密码后解绑
                        Intent intent = new Intent(mContext, ActivityInputPayPassword.class);
                        intent.putExtra("pageFrom", SelectBankCardActivity.class.getSimpleName());
                        intent.putExtra("keyUnbindCard", true);
                        startActivityForResult(intent, 0);
                    }
                };
                HandleDialogData handleDialogData2 = new HandleDialogData() {

                    @Override
                    public void handle() {

                    }
                };
                // Both buttons use the same color, and the cancel handler does nothing.
                Common.showTwoButtonsDialog(mContext,
                        msg,
                        dialogButton1Txt,
                        dialogButton2Txt,
                        dialogButton1Color,
                        dialogButton2Color,
                        Gravity.CENTER,
                        60,
                        false,
                        handleDialogData1,
                        handleDialogData2);
            }
        }

        return true;
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Request code 0 means an unbind password was entered. Only the presence of data is
        // checked, not resultCode, and the card comes from pendingRemoveCard set by the long
        // press.
        if (requestCode == 0 && data != null) {
            acctCipher = data.getStringExtra("keyData");
            String keyId = data.getStringExtra("keyId");
            UserPayItemInfo removedCard = pendingRemoveCard;
            String cipherV = acctCipher;
            /* 解绑银行卡 */
            RemoveBindCardAndUpdateAction.Request request = new RemoveBindCardAndUpdateAction.Request();
            request.msgType = "71000680";
            request.keyId = keyId;
            if (pageFrom.equals(DialogPayActivity.class.getSimpleName())) {
                request.accountNo = Common.getUniqueUserInfo(getApplicationContext(), "accountNo");
                request.customerId = Common.getUniqueUserInfo(getApplicationContext(), "usrsysid");
            } else {
                request.customerId = UserBasicInfo.USRSYSID;
                request.accountNo = UserBasicInfo.ACCOUNTNO;
            }
            request.bankCode = removedCard.bankCode;
            request.bankCardNo = removedCard.cardNum;
            request.acctCipher = cipherV;
            request.mode = payMode;
            // When an agent merchant id exists, it is sent as both agentMID and merchantId and
            // takes precedence over WelcomeActivity.merchantId.
            if (!Common.isNullOrEmpty(WelcomeActivity.agentMerchantId)) {
                request.agentMID = WelcomeActivity.agentMerchantId;
                request.merchantId = WelcomeActivity.agentMerchantId;
            } else if (!Common.isNullOrEmpty(WelcomeActivity.merchantId)) {
                request.merchantId = WelcomeActivity.merchantId;
            }

            if (!Common.isNullOrEmpty(WelcomeActivity.merchantUserId)) {
                request.merchantUserId = WelcomeActivity.merchantUserId;
            }
            NetManager.sendRequest(this, request, NetManager.TIMEOUT.SLOW, RemoveBindCardAndUpdateAction.Response.class, new NetCallback() {

                @Override
                public void onSuccess(final Context mContext, BaseResponse mResponse) {
                    RemoveBindCardAndUpdateAction.Response response = (RemoveBindCardAndUpdateAction.Response) mResponse;
                    // On "0000" with a non-empty list, payMode "2", "5" and "4" replace
                    // quickPayCardList and redraw at once. The other modes save the seeded list
                    // under the same rule as a refresh and then call requestRandomKey, which
                    // reloads the full list through queryBindCardList(keyId, false).
                    if (!TextUtils.isEmpty(response.errCode) && response.errCode.equals("0000")) {
                        ArrayList<SeedItemInfo> bindCardList = response.paymentMediaDetail;
                        if (null != bindCardList && bindCardList.size() > 0) {
                            accountBalance = Common.getAcctBalanceFromCardList(bindCardList);
                            if (!Common.isNullOrEmpty(accountBalance)) {// 保存零钱账号余额
                                UserBasicInfo.ACCOUNTBALANCE = accountBalance;
                            }

                            UserInfo userInfo = new UserInfo();
                            String TmpValue = "";
                            if (pageFrom.equals(DialogPayActivity.class.getSimpleName())) {
                                TmpValue = Common.getUniqueUserInfo(getApplicationContext(), "accountNo");
                                userInfo.accountNo = TmpValue;
                                TmpValue = Common.getUniqueUserInfo(getApplicationContext(), "usrsysid");
                                userInfo.usrsysid = TmpValue;
                            } else {
                                userInfo.accountNo = UserBasicInfo.ACCOUNTNO;
                                userInfo.usrsysid = UserBasicInfo.USRSYSID;
                            }
                            userInfo.realName = UserBasicInfo.REALNAME;
                            userInfo.mobile = UserBasicInfo.MOBILE;

                            if (BasicActivity.payMode.equals("2") || payMode.equals("5") || payMode.equals("4")) { // 支付
                                BasicActivity.quickPayCardList = bindCardList; // 列表信息

                                refreshView(); // 刷新卡列表界面

                            } else { // 绑卡
                                if (sessionMode && !pageFrom.equals(DialogPayActivity.class.getSimpleName())) {
                                    // 无需保存结果
                                } else {
                                    if (!TextUtils.isEmpty(bindCardList.get(0).seed)) {
                                        Common.saveBindSeedCardInfo(SelectBankCardActivity.this,
                                                userInfo,
                                                bindCardList,
                                                response.defaultPayCard);
                                    }
                                }

                                requestRandomKey(); // 请求列表
                                cardLoadStatus = 0;
                            }

                        } else {
                            // An empty list marks the load as failed, but the success toast below
                            // is still shown because errCode was "0000".
                            cardLoadStatus = 1;
                        }
                        DialogUtil.showToast(mContext,
                                mContext.getResources().getString(R.string.ppplugin_remove_bindcard_ok));
                    } else {
                        DialogUtil.showToast(mContext, response.errInfo);
                    }
                }

                @Override
                public void onError(final Context mContext,
                                    String errCode,
                                    String errInfo,
                                    BaseResponse mResponse) {
                    // After showing errInfo, the password screen is reopened after 500 ms with the
                    // same request code, so the same pendingRemoveCard is retried with a new
                    // password entry.
                    DialogUtil.showToast(mContext, errInfo);

                    Toast.makeText(getApplicationContext(), errInfo, Toast.LENGTH_SHORT).show();

                    handler.postDelayed(new Runnable() {
                        public void run() {
                            final Intent intent = new Intent(SelectBankCardActivity.this, ActivityInputPayPassword.class);
                            intent.putExtra("pageFrom", SelectBankCardActivity.class.getSimpleName());
                            intent.putExtra("keyUnbindCard", true);
                            startActivityForResult(intent, 0);
                        }
                    }, 500);
                }
            });
        }
        // Request code 1 comes from the refresh button. The cipher is kept and the list is
        // re-queried as a refresh, with seeds, and saved locally.
        if (requestCode == 1 && data != null) {
            acctCipher = data.getStringExtra("keyData");
            queryBindCardList(data.getStringExtra("keyId"), true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on ACTION_DOWN by handleBack and consumed, so the default back behaviour
        // that would just finish the page never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                this.handleBack();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
