/*
 * Gives JavaScript in a WebView access to these methods through @JavascriptInterface, acting on
 * the Context passed in. Navigation either opens a named dialog view in place, or finishes the
 * Activity with result code 102 and the target name in the "anyView" extra for the caller to read.
 */
package com.dornebex.usercenter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import sdk.ui.manager.DialogViewManager;

/**
 * 浮标h5
 */
public class WebBridge {
    /**
     * The close and result methods cast this to Activity, so a non-Activity context makes them
     * throw ClassCastException.
     */
    private Context context;

    public WebBridge(Context context) {
        this.context = context;
    }

    /**
     * 关闭球内弹窗
     */
    @JavascriptInterface
    public void closeFloatH5Activity(){
        ((Activity)context).finish();
    }

    /**
     * 复制文本
     */
    @JavascriptInterface
    public void copyTextToClipboard(String text){
        // Null or empty text is ignored, so the clipboard keeps its current content.
        if(!TextUtils.isEmpty(text)) {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("text", text);
            cm.setPrimaryClip(mClipData);
        }
    }

    /**
     * 切换到指定视图
     */
    @JavascriptInterface
    public void switchSHAnyView(String viewName){
        // Passes a null flag, so this always takes the finish-with-result branch.
        switchSHAnyView(viewName,null);
    }
    /**
     * 切换到指定视图
     */
    @JavascriptInterface
    public void switchSHAnyView(String viewName,String flag){
        // With a non-empty flag, the named view opens in place and the Activity stays; an empty
        // viewName then does nothing. With an empty flag, viewName is returned as given, even if
        // it is empty.
        if(!TextUtils.isEmpty(flag)){
            //切换页面
            if(!TextUtils.isEmpty(viewName)) {  //跳转球内视图

                DialogViewManager.getInstance().startDialogViewWithViewName(context,viewName);
            }
        }else{
            //跳转具体页面
            Intent intent = new Intent();
            //数据是使用Intent返回
            intent.putExtra("anyView", viewName);
            //设置返回数据
            ((Activity)context).setResult(102, intent);
            //关闭Activity
            ((Activity)context).finish();
        }
    }
    /**
     * 切换到登录视图
     */
    @JavascriptInterface
    public void switchSHLoginView(){
        // Same result path as switchSHAnyView without a flag, but with a fixed view class name in
        // "anyView".
        Intent intent = new Intent();
        //数据是使用Intent返回
        intent.putExtra("anyView","qs921.deepsea.login.LoginView");
        //设置返回数据
        ((Activity)context).setResult(102, intent);
        //关闭Activity
        ((Activity)context).finish();
    }
}
