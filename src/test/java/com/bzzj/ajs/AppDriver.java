package com.bzzj.ajs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.chinaums.pppay.quickpay.service.QuickPayService;
import com.valnetro.mark.gameactivity.FristActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.StandInServer;

/**
 * Plays the device for the app under Robolectric: it starts the activities that the app starts,
 * delivers their results, finishes what the app finishes, plays the page loads of its web views,
 * and acts as a person would (click, type, back). Used by ./run (Host) and by the tests.
 */
public class AppDriver {
    public static StandInServer server;
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<String> loadedUrls = new ArrayList<>();
    /** The JavaScript that the app has handed to its pages, in order. */
    public final List<String> pageCalls = new ArrayList<>();

    /** Starts the stand-in server once per JVM, on the port of the app's settings. */
    public static synchronized StandInServer server() throws Exception {
        if (server == null) {
            server = new StandInServer().start(StandInServer.portOf("src/main/assets"));
        }
        return server;
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Robolectric keeps static fields between tests: the app's singletons start anew. */
    private static void resetApp() throws Exception {
        // Replies still on their way from an earlier test arrive first.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        String[][] singletons = {{"com.dornebex.sdk.SDKEntry", "sdkInstance"}, {"com.client.Sdk", "sdk"},
                {"com.client.sdk.GameClientSDK", "instance"}, {"com.dornebex.sdk.SDKManager", "sdkInstance"},
                {"com.dornebex.floatingView.window.FloatWindowManager", "controller"}, {"third.sdk.ThirdSDK", "instance"},
                {"com.NXBAdvertise.AdvertiseManager", "manager"}, {"com.videoadvertise.AdVideoManager", "manager"}};
        for (String[] s : singletons) {
            java.lang.reflect.Field f = Class.forName(s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        for (Object singleton : new Object[]{com.zenrotor.huounion.sdk.HuoUnionSDK.getInstance(),
                com.zenrotor.huounion.sdk.user.HuoUnionUser.getInstance(),
                com.zenrotor.huounion.sdk.innersdk.PKChannelSDK.getInstance(),
                com.zenrotor.gamesdk.inner.InnerSdkManager.getInstance()}) {
            renew(singleton);
        }
        for (Object[] flag : new Object[][]{{com.zenrotor.huounion.sdk.app.HuoUnionAppFetcher.class, "initialized"},
                {com.zenrotor.gamesdk.inner.InnerSdkManager.class, "isLoadOK"}}) {
            java.lang.reflect.Field f = ((Class<?>) flag[0]).getDeclaredField((String) flag[1]);
            f.setAccessible(true);
            f.set(null, false);
        }
        com.chinaums.pppay.util.Common.isPPPluginSDK = false;
        for (Class<?> c : new Class<?>[]{com.chinaums.pppay.unify.UnifyPayPlugin.class, com.chinaums.pppay.unify.ServiceManager.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (f.getType() == c && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        com.client.sdk.Constants.isLoginedGame = false;
        com.zenrotor.huounion.sdk.Configs.SERVER = "";
        com.dornebex.util.SDKSettings.uid = "";
        com.dornebex.util.SDKSettings.token = "";
    }

    /** Gives a singleton the state of a new instance. */
    private static void renew(Object singleton) throws Exception {
        java.lang.reflect.Constructor<?> c = singleton.getClass().getDeclaredConstructor();
        c.setAccessible(true);
        Object fresh = c.newInstance();
        for (java.lang.reflect.Field f : singleton.getClass().getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
            f.setAccessible(true);
            Object value = f.get(fresh);
            // An inner object (a handler, a listener) belongs to its own instance: it stays.
            if (value != null && value.getClass().getEnclosingClass() == singleton.getClass()) continue;
            f.set(singleton, value);
        }
    }

    /** Launches, agrees to the privacy dialog and waits for the game page. */
    public AppDriver launchToGame() throws Exception {
        launch();
        waitFor(3000, () -> topDialog() instanceof com.dornebex.sdk.dialog.PrivacyDialog);
        click("bt_agree");
        if (!waitFor(5000, () -> !webViews().isEmpty() && topDialog() == null)) throw new AssertionError(screen());
        return this;
    }

    /** From the game page: login, register a new account, log in with it; gives its name. */
    public String loginNewAccount() throws Exception {
        String name = "u" + System.nanoTime() % 100000000;
        js("login", null);
        click("reg_btn");
        type("et_account", name);
        type("et_pwd", "secret1");
        click("bt_register");
        waitFor(3000, () -> topDialog() instanceof com.dornebex.login.LoginDialog);
        click("enter_btn");
        if (!waitFor(3000, () -> lastPageCall().startsWith("onSdkLoginCallback"))) throw new AssertionError(screen());
        return name;
    }

    /** In the third-party mode: the page's login, confirmed in the channel core's login dialog. */
    public AppDriver loginThroughChannel() throws Exception {
        js("login", null);
        click("login");
        if (!waitFor(3000, () -> lastPageCall().startsWith("onSdkLoginCallback(true"))) throw new AssertionError(screen());
        return this;
    }

    public String lastPageCall() {
        return pageCalls.isEmpty() ? "" : pageCalls.get(pageCalls.size() - 1);
    }

    public AppDriver launch() throws Exception {
        resetApp();
        // ./run starts the server in its own process.
        if (System.getProperty("standin.external") == null) server();
        runPayService();
        stack.add(Robolectric.buildActivity(FristActivity.class).setup());
        settle();
        return this;
    }

    /** The payment plug-in's service, run as Android runs it for a merchant app that binds or starts it. */
    public org.robolectric.android.controller.ServiceController<QuickPayService> quickPay;

    /** The plug-in's other services that were started. */
    public final List<org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services = new ArrayList<>();

    /** The results handed to QuickPayService for the merchant app, in order. */
    public final List<android.os.Bundle> payResults = new ArrayList<>();

    /** Launches with an account on the payment server (a card, password 123456) that trusts this device. */
    public static AppDriver trustedPayAccount(String mobile) throws Exception {
        server().settings.put("pay_user", mobile);
        server().settings.put("pay_trusted", "1");
        try {
            server().pay.answer(new org.json.JSONObject().put("msgType", "GetTimeStamp"));
        } finally {
            server().settings.remove("pay_trusted");
        }
        return new AppDriver().launch();
    }

    /** The merchant example pays an order with these key=value extras; gives the example's screen. */
    public MerchantExample pay(String... order) throws Exception {
        // The launcher opens the game screen first.
        waitFor(3000, () -> !(top() instanceof FristActivity));
        start(MerchantExample.class.getName(), order);
        MerchantExample merchant = null;
        for (ActivityController<? extends Activity> c : stack) if (c.get() instanceof MerchantExample) merchant = (MerchantExample) c.get();
        // The entry waits 2 s before it leaves its first screen.
        wait(2600);
        return merchant;
    }

    /**
     * Plays an offline POS at the phone's NFC card service (service.CardService), as the README's example
     * does: SELECT, 0084 (session code), 0082 (the code back, enciphered with the shared key), 00B2
     * (what the phone asks), 00DC (the POS's information), then the given extra commands (hex). Gives
     * each command with the phone's answer.
     */
    public List<String> pos(String... more) throws Exception {
        com.chinaums.pppay.service.CardService card = Robolectric.buildService(com.chinaums.pppay.service.CardService.class).create().get();
        List<String> talk = new ArrayList<>();
        exchange(card, talk, "00A404000A46313336373135343935");
        String session = new String(exchange(card, talk, "00840000"), "UTF-8").substring(0, 8);
        javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("DESede/ECB/NoPadding");
        c.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec("REPLACE_WITH_24_CHAR_KEY".getBytes(), "DESede"));
        exchange(card, talk, "0082000308" + hex(c.doFinal(session.getBytes("UTF-8"))));
        exchange(card, talk, "00B2010C");
        byte[] info = ("{\"payAmount\":\"100\",\"posCurrentTime\":\"" + System.currentTimeMillis()
                + "\",\"securityModuleNum\":\"SM1\",\"posVersionNum\":\"1\"}").getBytes("UTF-8");
        exchange(card, talk, "00DC020C" + String.format("%02X", info.length) + hex(info));
        for (String cmd : more) exchange(card, talk, cmd);
        settle();
        return talk;
    }

    private static byte[] exchange(com.chinaums.pppay.service.CardService card, List<String> talk, String cmd) {
        byte[] answer = card.processCommandApdu(com.chinaums.pppay.service.CardService.hexToBytes(cmd), null);
        talk.add(cmd + " -> " + hex(answer));
        return answer;
    }

    static String hex(byte[] b) {
        StringBuilder out = new StringBuilder();
        for (byte x : b) out.append(String.format("%02X", x & 0xff));
        return out.toString();
    }

    private void runPayService() {
        android.content.pm.ActivityInfo merchant = new android.content.pm.ActivityInfo();
        merchant.name = MerchantExample.class.getName();
        merchant.packageName = app().getPackageName();
        shadowOf(app().getPackageManager()).addOrUpdateActivity(merchant);
        // The device knows where it is (the pay code asks for a location).
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        here.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE))
                .simulateLocation(here);
        quickPay = Robolectric.buildService(QuickPayService.class).create();
        // One binder for both callers: an outside app's AIDL stub (asInterface finds it) and, in the
        // plug-in's own process (Common.isPPPluginSDK), its LocalBinder.
        android.os.IBinder stub = quickPay.get().onBind(new Intent());
        android.os.IBinder binder = quickPay.get().new LocalBinder() {
            @Override
            public android.os.IInterface queryLocalInterface(String descriptor) {
                return stub.queryLocalInterface(descriptor);
            }
        };
        shadowOf(app()).setComponentNameAndServiceForBindService(new android.content.ComponentName(app(), QuickPayService.class), binder);
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The latest dialog still showing over the top activity. */
    public Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.content.Context owner = shown.get(i).getContext();
            while (!(owner instanceof Activity) && owner instanceof android.content.ContextWrapper) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            if (shown.get(i).isShowing() && (!(owner instanceof Activity) || owner == top())) return shown.get(i);
        }
        return null;
    }

    /** A dialog that asks something is showing (not a loading dialog). */
    public boolean alertShown() {
        Dialog d = topDialog();
        return d instanceof android.app.AlertDialog && !(d instanceof android.app.ProgressDialog);
    }

    /** Runs the main looper and lets background work go on for about ms; the app's alarms fire when due. */
    public void wait(int ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            org.robolectric.shadows.ShadowAlarmManager alarms = shadowOf((android.app.AlarmManager) app().getSystemService(android.content.Context.ALARM_SERVICE));
            for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
                boolean elapsed = a.getType() == android.app.AlarmManager.ELAPSED_REALTIME || a.getType() == android.app.AlarmManager.ELAPSED_REALTIME_WAKEUP;
                if (a.getTriggerAtMs() <= (elapsed ? android.os.SystemClock.elapsedRealtime() : System.currentTimeMillis())) {
                    log("[system] alarm " + a.operation);
                    alarms.fireAlarm(a);
                }
            }
            settle();
        } while (System.currentTimeMillis() < end);
    }

    /** Waits up to ms for the condition, running the app meanwhile. */
    public boolean waitFor(int ms, java.util.function.BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            wait(20);
        }
        return true;
    }

    /** Follows what the app asked of the system since the last step. */
    public void settle() {
        ShadowLooper.idleMainLooper();
        for (boolean changed = true; changed; ) {
            changed = false;
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                if (a.isFinishing()) {
                    finish(i);
                    changed = true;
                    break;
                }
            }
            ShadowActivity.IntentForResult started = shadowOf(app()).getNextStartedActivityForResult();
            if (started != null) {
                startActivity(started.intent, started.requestCode);
                changed = true;
            }
            Intent service = shadowOf(app()).getNextStartedService();
            if (service != null) {
                String name = service.getComponent() == null ? "" : service.getComponent().getClassName();
                if (name.startsWith("com.chinaums.pppay.service.") || name.startsWith("com.zenrotor.huounion.sdk.service.")) {
                    log("[system] service " + service);
                    try {
                        @SuppressWarnings("unchecked")
                        Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>) Class.forName(name);
                        services.add(Robolectric.buildService(cls, service).create().startCommand(0, 1));
                    } catch (ClassNotFoundException e) {
                        throw new RuntimeException(e);
                    }
                }
                if (name.equals(QuickPayService.class.getName())) {
                    log("[system] service " + service + " " + service.getExtras());
                    if (service.getBundleExtra(QuickPayService.EXTRA_PAY_RESULT) != null) {
                        payResults.add(service.getBundleExtra(QuickPayService.EXTRA_PAY_RESULT));
                    }
                    quickPay.withIntent(service).startCommand(0, 1);
                }
                changed = true;
            }
            playPageLoads();
        }
    }

    /** The intents that left the app, in order. */
    public final List<Intent> systemIntents = new ArrayList<>();

    /** The latest intent that left the app with this action, after running the app up to 3 s for it. */
    public Intent systemIntent(String action) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(3000, () -> {
            for (int i = systemIntents.size() - 1; i >= 0 && found[0] == null; i--) {
                if (action.equals(systemIntents.get(i).getAction())) found[0] = systemIntents.remove(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** How the person answers the system's permission dialog. */
    public boolean grantPermissions = true;

    private void startActivity(Intent intent, int requestCode) {
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            String[] names = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            int[] results = new int[names.length];
            if (grantPermissions) shadowOf(app()).grantPermissions(names);
            else java.util.Arrays.fill(results, android.content.pm.PackageManager.PERMISSION_DENIED);
            log("[system] permissions " + (grantPermissions ? "granted " : "denied ") + String.join(",", names));
            top().onRequestPermissionsResult(requestCode, names, results);
            return;
        }
        ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
        if (info == null || !app().getPackageName().equals(info.activityInfo.packageName)) {
            systemIntents.add(intent);
            log("[system] intent " + intent + (intent.getExtras() != null ? " " + intent.getExtras() : ""));
            return;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
            Activity from = top();
            int at = -1;
            for (int i = 0; i < stack.size() && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0; i++) {
                if (stack.get(i).get().getClass() == cls && !stack.get(i).get().isFinishing()) at = i;
            }
            if (at >= 0) {
                // CLEAR_TOP: the activities above it finish; it gets the intent anew, or with SINGLE_TOP through onNewIntent.
                while (stack.size() > at + 1) {
                    top().finish();
                    finish(stack.size() - 1);
                }
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                    stack.get(at).newIntent(intent);
                    return;
                }
                top().finish();
                finish(at);
            }
            if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            callers.put(c.get(), new Object[]{from == null || from.isFinishing() ? null : from, requestCode, intent});
            stack.add(c);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private final java.util.Map<Activity, Object[]> callers = new java.util.HashMap<>();

    private void finish(int index) {
        ActivityController<? extends Activity> c = stack.remove(index);
        Activity done = c.get();
        Object[] caller = callers.remove(done);
        c.pause().stop().destroy();
        if (caller != null && caller[0] != null && (int) caller[1] >= 0) {
            ShadowActivity shadow = shadowOf(done);
            shadowOf((Activity) caller[0]).receiveResult((Intent) caller[2], shadow.getResultCode(), shadow.getResultIntent());
        }
        if (!stack.isEmpty()) stack.get(stack.size() - 1).resume();
    }

    /** Under Robolectric pages do not load: each newly loaded URL gets the page-load callbacks. */
    private void playPageLoads() {
        for (WebView web : webViews()) {
            String url = shadowOf(web).getLastLoadedUrl();
            String key = System.identityHashCode(web) + url;
            if (url != null && !loadedUrls.contains(key)) {
                loadedUrls.add(key);
                log("[page] loaded " + url);
                android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
                if (client != null) {
                    client.onPageStarted(web, url, null);
                    client.onPageFinished(web, url);
                }
            }
            String js = shadowOf(web).getLastEvaluatedJavascript();
            if (js != null && !js.equals(lastJs.get(web))) {
                lastJs.put(web, js);
                pageCalls.add(js);
                log("[page] " + js);
            }
        }
    }

    private final java.util.Map<WebView, String> lastJs = new java.util.HashMap<>();

    public List<WebView> webViews() {
        List<WebView> found = new ArrayList<>();
        for (ActivityController<? extends Activity> c : stack) {
            collect(c.get().getWindow().getDecorView(), WebView.class, found);
        }
        return found;
    }

    private static <T> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
        }
    }

    /** A popup window showing over the top activity, or null. */
    public android.widget.PopupWindow popup() {
        android.widget.PopupWindow p = shadowOf(app()).getLatestPopupWindow();
        return p != null && p.isShowing() && p.getContentView().getContext() == top() ? p : null;
    }

    private View root() {
        if (popup() != null) return popup().getContentView();
        Dialog d = topDialog();
        return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    public String idName(View v) {
        if (v.getId() == View.NO_ID) return "";
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The view with this id name, or else with this text, on the top dialog or activity; what a
     * passing progress dialog covers is found beneath it.
     */
    public View find(String name) {
        Dialog top = topDialog();
        List<View> roots = new ArrayList<>();
        if (popup() != null) roots.add(popup().getContentView());
        if (top != null) roots.add(top.getWindow().getDecorView());
        if (top instanceof android.app.ProgressDialog) {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--) {
                if (shown.get(i).isShowing() && shown.get(i) != top) {
                    roots.add(shown.get(i).getWindow().getDecorView());
                    break;
                }
            }
        }
        if (top == null || top instanceof android.app.ProgressDialog) roots.add(top().getWindow().getDecorView());
        for (View root : roots) {
            List<View> all = new ArrayList<>();
            collect(root, View.class, all);
            for (View v : all) if (v.isShown() && name.equals(idName(v))) return v;
            for (View v : all) if (v.isShown() && v instanceof TextView && name.contentEquals(((TextView) v).getText())) return v;
        }
        throw new IllegalArgumentException("no view " + name);
    }

    /**
     * The view as find() gives it, when a person could touch it: shown, not zero wide or high, and
     * on the screen once its scrolling parents have brought it there.
     */
    public View touchable(String name) {
        ShadowLooper.idleMainLooper();
        View v = find(name);
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        ShadowLooper.idleMainLooper();
        // A list may have bound its rows anew meanwhile.
        v = find(name);
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            throw new IllegalArgumentException("can't touch " + name + ": " + v.getWidth() + "x" + v.getHeight());
        }
        if (!v.getGlobalVisibleRect(new android.graphics.Rect())) {
            throw new IllegalArgumentException("can't touch " + name + ": outside the screen");
        }
        return v;
    }

    /**
     * The view that a tap on this one reaches, as Android dispatches it: the nearest of it and its
     * parents that is clickable or long-clickable, or a row of a list; a view that is not enabled
     * takes the tap and nothing happens.
     */
    private View tapTarget(String name) {
        View v = touchable(name);
        while (!v.isClickable() && !v.isLongClickable() && !(v.getParent() instanceof android.widget.AdapterView)) {
            if (!(v.getParent() instanceof View)) throw new IllegalArgumentException("nothing takes a tap on " + name);
            v = (View) v.getParent();
        }
        if (!v.isEnabled()) throw new IllegalArgumentException(name + " is not enabled: the tap does nothing");
        return v;
    }

    /** A tap on a view; a row of a list that does not take it itself is the list's item click. */
    public void click(String name) throws Exception {
        View v = tapTarget(name);
        if (!v.isClickable() && !v.isLongClickable()) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
            int pos = list.getPositionForView(v);
            list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
        } else {
            v.performClick();
        }
        settle();
    }

    /** A long press on a view, or on a row of a list, likewise. */
    public void longClick(String name) throws Exception {
        View v = tapTarget(name);
        if (v.isLongClickable()) {
            v.performLongClick();
        } else if (!v.isClickable()) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
            int pos = list.getPositionForView(v);
            list.getOnItemLongClickListener().onItemLongClick(list, v, pos, list.getItemIdAtPosition(pos));
        } else {
            throw new IllegalArgumentException("no long press on " + name);
        }
        settle();
    }

    public void type(String name, String text) {
        EditText e = (EditText) touchable(name);
        if (!e.isEnabled()) throw new IllegalArgumentException(name + " is not enabled: it takes no text");
        e.setText(text);
        settle();
    }

    public void back() {
        Dialog d = topDialog();
        if (d != null) {
            KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
            if (!d.dispatchKeyEvent(down) | !d.dispatchKeyEvent(up)) d.onBackPressed();
        } else {
            // As the device sends it: an activity may take the key itself (onKeyDown).
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        settle();
    }

    /** The names under which the app's web views register their JavaScript objects. */
    public static final String[] BRIDGES = {"gameSdk", "shBridge", "huoUnion"};

    /**
     * Calls a method of the JavaScript object that the top web view registered, as its page would;
     * an argument written as a JSON array ["a","b"] gives a method of that many arguments.
     */
    public Object js(String method, String arg) throws Exception {
        Object[] args = arg == null ? new Object[0] : new Object[]{arg};
        if (arg != null && arg.startsWith("[")) {
            org.json.JSONArray a = new org.json.JSONArray(arg);
            args = new Object[a.length()];
            for (int i = 0; i < a.length(); i++) args[i] = a.getString(i);
        }
        List<WebView> webs = webViews();
        for (int w = webs.size() - 1; w >= 0; w--) {
            for (String name : BRIDGES) {
                Object bridge = shadowOf(webs.get(w)).getJavascriptInterface(name);
                if (bridge == null) continue;
                for (Method m : bridge.getClass().getMethods()) {
                    if (m.getName().equals(method) && m.isAnnotationPresent(android.webkit.JavascriptInterface.class)
                            && m.getParameterCount() == args.length) {
                        Object[] typed = args.clone();
                        for (int i = 0; i < typed.length; i++) {
                            if (m.getParameterTypes()[i] == int.class) typed[i] = Integer.parseInt((String) typed[i]);
                        }
                        Object r = m.invoke(bridge, typed);
                        settle();
                        return r;
                    }
                }
            }
        }
        throw new IllegalArgumentException("no bridge method " + method);
    }

    public void start(String activityClass, String[] extras) throws Exception {
        Intent intent = new Intent(top(), Class.forName(activityClass));
        for (String kv : extras) {
            int eq = kv.indexOf('=');
            intent.putExtra(kv.substring(0, eq), kv.substring(eq + 1));
        }
        if (android.app.Service.class.isAssignableFrom(Class.forName(activityClass))) top().startService(intent);
        else top().startActivity(intent);
        settle();
    }

    public String screen() {
        StringBuilder out = new StringBuilder();
        Dialog d = topDialog();
        out.append("activity: ").append(top() == null ? "-" : top().getClass().getName()).append('\n');
        if (d != null) out.append("dialog: ").append(d.getClass().getName()).append('\n');
        if (popup() != null) out.append("popup\n");
        List<View> all = new ArrayList<>();
        // Once every activity has closed there is nothing left to show but the toast.
        if (d != null || top() != null) collect(root(), View.class, all);
        for (View v : all) {
            if (!v.isShown()) continue;
            String id = idName(v);
            String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
            if (id.isEmpty() && text.isEmpty() && !(v instanceof WebView)) continue;
            out.append("  ").append(id.isEmpty() ? "-" : id).append(" ").append(v.getClass().getSimpleName());
            if (!text.isEmpty()) out.append(" \"").append(text).append('"');
            else if (v instanceof TextView && !android.text.TextUtils.isEmpty(((TextView) v).getHint())) out.append(" hint \"").append(((TextView) v).getHint()).append('"');
            if (v instanceof WebView) out.append(" url=").append(shadowOf((WebView) v).getLastLoadedUrl());
            out.append('\n');
        }
        out.append("toast: ").append(ShadowToast.getTextOfLatestToast());
        return out.toString();
    }

    public void shot(String file) throws Exception {
        View v = root();
        int w = 1080, h = 1920;
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The window lays its views out again at its own size.
        v.requestLayout();
        ShadowLooper.idleMainLooper();
    }

    public interface Step {
        void run() throws Exception;
    }

    /** Runs the step and gives the status the app exited with, or null when it did not exit. */
    public static Integer exitStatus(Step step) throws Exception {
        class Exit extends SecurityException {
            final int status;

            Exit(int status) {
                this.status = status;
            }
        }
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            step.run();
            return null;
        } catch (Exception e) {
            for (Throwable t = e; t != null; t = t.getCause()) if (t instanceof Exit) return ((Exit) t).status;
            throw e;
        } finally {
            System.setSecurityManager(before);
        }
    }

    public boolean verbose = false;

    private void log(String line) {
        if (verbose) System.out.println(line);
    }
}
