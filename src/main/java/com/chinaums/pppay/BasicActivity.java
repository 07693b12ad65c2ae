package com.chinaums.pppay;

import android.app.Activity;
import android.os.Bundle;

import com.chinaums.pppay.app.ActivityCollector;
import com.chinaums.pppay.model.DefaultPayInfo;
import com.chinaums.pppay.model.SeedItemInfo;
import com.chinaums.pppay.model.SettingsControlInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The plug-in's screens: each joins the open flow while it lives; the statics are the pay session. */
public class BasicActivity extends Activity {
    /** "1" pay code, "2"/"5" quick pay ("5" with orderId), "4" scan-code quick pay. */
    public static String payMode = "1";
    /** "1": the wallet app checks the password. */
    public static String payOnlineMode = "";
    public static boolean bindCardOnly, bindFirstCard, sessionMode, tempLogin, isServiceMode, tempCardFlag,
            isGeneralBindFirstCard, isSeedUser, displayViewPayEnabled;
    /** The cards of the login (pay code and binding) and of a quick pay. */
    public static ArrayList<SeedItemInfo> cardListCache, quickPayCardList, bindCardList;
    public static DefaultPayInfo defaultPayInfo, quickPayDefaultPayInfo, tempDefaultPayInfo;
    public static String passwordLessAmt = "", withoutPinAmt = "", merchantType = "";
    public static SettingsControlInfo settings;
    /** The open screens, the top one last. */
    public static List<Activity> activityList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.getInstance().addActivity(this);
        activityList.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.getInstance().removeActivity(this);
        activityList.removeAll(Collections.singleton(this));
    }
}
