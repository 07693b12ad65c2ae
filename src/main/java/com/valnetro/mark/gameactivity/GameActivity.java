/*
 * Hosts the game in a full-screen web view once the game SDK has initialized. onCreate sets up the
 * window, shows GameSplashDialog over the content and calls sdk.init. On success, the main-thread
 * handler creates the web view and loads the game URL after 500 ms, and builds a progress dialog
 * after 2000 ms. MessageHandler turns loading messages into calls on this class's MessageCallback
 * methods, which close the splash. Lifecycle, result, permission and configuration callbacks are
 * forwarded to the shared GameClientSDK. Every use of web is null-checked, because it exists only
 * after init succeeds.
 */
package com.valnetro.mark.gameactivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bzzj.ajs.R;
import com.client.X5client.X5WebView;
import com.client.sdk.GameClientSDK;
import com.client.util.GameClientUtil;
import com.dornebex.util.Utils;
import com.dornebex.sdk.callback.InitCallback;
import com.dornebex.util.ResourceUtil;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebChromeClientExtension;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.MediaAccessPermissionsCallback;

import java.util.HashMap;

/**
 * 界面类<br/>
 */
public class GameActivity extends Activity implements MessageCallback{

    private static String TAG = "SHLog";

    private ViewGroup mViewParent; //布局
    /**
     * Assigned in onInitSuccess and read only by handler case 0.
     */
    private String url;
    private String packageCode;
    /**
     * Null until handler case 0 runs, so every lifecycle method checks it before use.
     */
    private X5WebView web;
    /**
     * Stays null if init fails, or if onDestroy clears the pending message first.
     */
    private Dialog progressDialog;
    /**
     * Shown in onCreate. It is closed by the loading callbacks with a fade, or directly by init
     * failure.
     */
    private GameSplashDialog dialog;
    /**
     * Assigned in onCreate before any other lifecycle callback can run; those callbacks
     * dereference it unchecked.
     */
    private GameClientSDK sdk = null;
    /**
     * Lets onResume tell the resume that follows onCreate apart from later returns to the
     * activity.
     */
    private boolean firstRun = true;

    /**
     * Created in onCreate before init, so case 0 can hand it to the web view.
     */
    private MessageHandler messageHandler = null;

    /**
     * Created during activity construction, so messages are handled on the main thread, where
     * views may be touched. Both message codes are posted only from onInitSuccess.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:

                    // The container comes from main_activity, which onCreate set as content before
                    // init began.
                    mViewParent = findViewById(ResourceUtil.getId(GameActivity.this, "gameclientview"));
                    web = new X5WebView(GameActivity.this,null);
                    //WebView加载web资源
                    web.setWebChromeClientExtension(new  IX5WebChromeClientExtension(){
                        @Override
                        public Object onMiscCallBack(String method, Bundle args) {
                            return null;
                        }

                        @Override
                        public boolean onSavePassword(String arg0, String arg1,
                                                      String arg2, boolean arg3, Message arg4) {
                            return false;
                        }

                        @Override
                        public boolean onSavePassword(ValueCallback<String> arg0, String arg1, String arg2, String arg3, String arg4, String arg5,
                                                      boolean arg6) {
                            return false;
                        }

                        @Override
                        public boolean onAddFavorite(IX5WebViewExtension arg0,
                                                     String arg1, String arg2, JsResult arg3) {
                            return false;
                        }

                        @Override
                        public void onColorModeChanged(long arg0) {

                        }

                        @Override
                        public boolean onPermissionRequest(String s, long l, MediaAccessPermissionsCallback mediaAccessPermissionsCallback) {
                            // Answers true to every media-access permission request without
                            // calling the supplied callback.
                            return true;
                        }

                        @Override
                        public void h5videoExitFullScreen(String s) {

                        }

                        @Override
                        public void h5videoRequestFullScreen(String s) {

                        }

                        @Override
                        public View getVideoLoadingProgressView() {
                            return null;
                        }

                        @Override
                        public void openFileChooser(
                                ValueCallback<Uri[]> filePathCallbacks, String acceptType, String capture) {

                        }

                        @Override
                        public Object getX5WebChromeClientInstance() {
                            return null;
                        }

                        @Override
                        public void jsRequestFullScreen() {

                        }

                        @Override
                        public void addFlashView(View arg0,
                                                 android.view.ViewGroup.LayoutParams arg1) {

                        }

                        @Override
                        public boolean onPageNotResponding(Runnable arg0) {
                            return false;
                        }

                        @Override
                        public Context getApplicationContex() {
                            return null;
                        }

                        @Override
                        public void jsExitFullScreen() {

                        }

                        @Override
                        public void onBackforwardFinished(int arg0) {

                        }

                        @Override
                        public void onAllMetaDataFinished(IX5WebViewExtension arg0,
                                                          HashMap<String, String> arg1) {

                        }

                        @Override
                        public void onX5ReadModeAvailableChecked(
                                HashMap<String, String> arg0) {

                        }

                        @Override
                        public void acquireWakeLock() {

                        }

                        @Override
                        public void releaseWakeLock() {

                        }

                        @Override
                        public void onPrintPage() {

                        }

                        @Override
                        public void onHitTestResultForPluginFinished(IX5WebViewExtension arg0,
                                                                     IX5WebViewBase.HitTestResult arg1, Bundle arg2) {

                        }

                        @Override
                        public void onHitTestResultFinished(IX5WebViewExtension arg0,
                                                            IX5WebViewBase.HitTestResult arg1) {

                        }

                        @Override
                        public void exitFullScreenFlash() {

                        }

                        @Override
                        public void requestFullScreenFlash() {

                        }

                        @Override
                        public void onPrepareX5ReadPageDataFinished(
                                IX5WebViewExtension arg0, HashMap<String, String> arg1) {

                        }

                        @Override
                        public void onPromptNotScalable(IX5WebViewExtension arg0) {

                        }
                        @Override
                        public void onPromptScaleSaved(IX5WebViewExtension arg0) {

                        }
                    });
                    // Gives the view the handler that maps MessageHandler.MessageType codes onto
                    // this activity's MessageCallback methods.
                    web.setMessageHandler(messageHandler);

                    // The view fills the container in both directions.
                    mViewParent.addView(web, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    Log.d(TAG, "game-url:" + url);
                    web.loadUrl(url);
                    break;

                case  1:
                    loadProgress(GameActivity.this);

                    break;
            }
        }
    };

    /**
     * Creates a new dialog on each call and replaces progressDialog. Touches outside it are
     * ignored, and its window background is transparent.
     */
    private void loadProgress(Activity act) {
        progressDialog = new Dialog(act, ResourceUtil.getStyleId(act, "sh_progress_dialog"));
        progressDialog.setContentView(ResourceUtil.getLayoutId(act, "sh_dialog_progress"));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The label must exist in sh_dialog_progress, or setText throws.
        TextView tv_loadingmsg = progressDialog.findViewById(ResourceUtil.getId(act, "id_tv_loadingmsg"));
        tv_loadingmsg.setText("正在加载");
    }

    @Override
    public void loadingStart() {

    }

    /**
     * The splash and the progress dialog close the same way on success and on error. The progress
     * dialog is built 2000 ms after init, so a page that loads sooner finds none.
     */
    @Override
    public void loadingFinished() {
        // The fade takes 3000 ms, as GameSplashDialog defines, and the dialog is dismissed when it
        // ends.
        dialog.fadeOutAndDismiss();
        if (progressDialog != null) progressDialog.dismiss();
    }
    @Override
    public void loadingError() {
        dialog.fadeOutAndDismiss();
        if (progressDialog != null) progressDialog.dismiss();
    }
    @Override
    public void onBackPressed() {
        // Exit is left to the SDK. super is not called, so back never finishes the activity by
        // itself.
        sdk.exit();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is forwarded unfiltered.
        sdk.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sdk.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero enter and exit animations for this activity's arrival.
        overridePendingTransition(0, 0);
        messageHandler = new MessageHandler(this);
        // Both branches request no title before setContentView, as the framework requires.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Lets content extend into the display cutout along the short edges.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            int visibility = getWindow().getDecorView().getSystemUiVisibility();
            // ORs the flags into the current ones: status and navigation bars are hidden, and
            // layout extends behind them.
            visibility = visibility | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            getWindow().getDecorView().setSystemUiVisibility(visibility);
        }else {
            this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
            // The keep-screen-on flag is set only in this pre-P branch.
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            requestWindowFeature(Window.FEATURE_NO_TITLE); //不显示标题
        }

        try {
            // Build.VERSION.SDK is a string; the catch also covers a failed parse.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.main_activity);
        // Shown before init so it covers the screen until loading ends or init fails.
        dialog= new GameSplashDialog(this, ResourceUtil.getStyleId(this, "welcome_dialog"));
        dialog.show();

        // A single shared instance; every lifecycle forward below goes to it.
        sdk = GameClientSDK.getInstance();
        sdk.init(this, new InitCallback() {
            @Override
            public void onInitError(String s) {
                // Errors take the failure path with code -1.
                onInitFailed(-1, s);
            }

            @Override
            public void onInitSuccess(int i, String s) {
                Log.i("SHLog","初始化成功");
                // The 500 ms delay lets the next two lines assign url before case 0 reads it.
                handler.sendEmptyMessageDelayed(0,500);  //初始化之后加载游戏资源
                packageCode = Utils.getParamCnfValuebyKey(GameActivity.this,"param.cnf","PACKAGE_CODE");
                // For example, a client path P and a package code C give P&package_code=C.
                url = GameClientUtil.GetGameClientPath(GameActivity.this)+"&package_code="+packageCode;
                // Queued after url is set; it fires 2000 ms after success.
                handler.sendEmptyMessageDelayed(1,2000);
            }

            // A failed init shows its message and closes the game screen; no web view is created.
            @Override
            public void onInitFailed(int i, String s) {
                Log.i("SHLog","初始化失败");
                Toast.makeText(GameActivity.this, s, Toast.LENGTH_LONG).show();
                // Dismissed directly, without the fade used on loading callbacks.
                dialog.dismiss();
                finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.onDestroy(this);
        // Drops a pending message 0 or 1, so neither builds views for a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        if (web != null) {
            // web is non-null only if message 0 already ran.
            web.destroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the SDK is paused here; the web view pauses in onStop.
        sdk.onPause(this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart(this);
    }

    /**
     * Only defers to the framework. No state of this class is saved, so a recreated activity runs
     * init again from onCreate.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }



    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this);
        // Runs on every resume, repeating the call onStart already made.
        if(web!=null){
            web.onResume();
        }
        // The first resume comes before the web view exists, so it is only recorded.
        if(firstRun){
            firstRun = false;
        }else{
            // A view found hidden is reloaded and shown. This reload uses the client path without
            // the package_code parameter the first load added.
            if(web != null && web.getVisibility() == View.INVISIBLE){
                web.loadUrl(GameClientUtil.GetGameClientPath(this));
                web.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart(this);
        // web.onResume here and in onResume pairs with web.onPause in onStop.
        if(web != null) {
            web.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onStop(this);
        if(web != null) {
            web.onPause();
        }
    }
}
