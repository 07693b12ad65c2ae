/*
 * A full-screen dialog that cannot be cancelled by touch or back, with one image view that can
 * fade out over 4000 ms and then dismiss the dialog. Releasing back asks the SDK's exitGame to
 * confirm; only a positive answer dismisses the dialog and ends the process. onCreate inflates the
 * layout and finds iv_bg, so fadeOutAndDismiss must come after show() has created the dialog.
 */
package com.valnetro.mark.gameactivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.dornebex.sdk.SDKEntry;
import com.dornebex.sdk.callback.ExitCallback;
import com.dornebex.util.ResourceUtil;

import java.io.IOException;
import java.io.InputStream;

public class GameGifDialog extends Dialog {
    public ImageView iv_bg;
    /**
     * The constructor's context; it must be an Activity for the back-key cast to succeed.
     */
    private Context context;

    /**
     * Fades iv_bg from opaque to transparent. setFillAfter keeps it transparent until the listener
     * dismisses at the end.
     */
    public void fadeOutAndDismiss(){
        AlphaAnimation dismissAnimation = new AlphaAnimation(1, 0);
        dismissAnimation.setFillAfter(true);
        dismissAnimation.setDuration(4000);
        dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                GameGifDialog.this.dismiss();
            }
        });
        iv_bg.startAnimation(dismissAnimation);
    }

    public GameGifDialog(final Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Replaces default key handling, since setCancelable(false) alone only blocks back from
        // closing the dialog.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                switch (i){
                    case KeyEvent.KEYCODE_BACK:
                        // Only ACTION_UP triggers the exit prompt. Other actions and keys fall
                        // through to return false.
                        if(keyEvent.getAction() == KeyEvent.ACTION_UP){

                            SDKEntry.getSdkInstance().exitGame((Activity)context, new ExitCallback() {
                                @Override
                                public void onExit(boolean isExit) {
                                    //退出游戏
                                    if(isExit){
                                        GameGifDialog.this.dismiss();
                                        // Ends the whole process right after the dismiss, not just
                                        // the activity.
                                        System.exit(0);
                                    }
                                }
                            });
                            return true;
                        }
                }
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtil.getLayoutId(context,"sh_show_gif_activity"));

        // Both ids are resolved by name at run time through ResourceUtil.
        iv_bg = findViewById(ResourceUtil.getId(context,"sh_iv_gif"));

        // try-with-resources closes the stream; a missing asset is only logged.
        try (InputStream inputStream = context.getAssets().open("mipmap-xxhdpi/sh_gif_page.gif")) {
            BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
