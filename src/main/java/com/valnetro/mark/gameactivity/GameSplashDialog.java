/*
 * A full-screen splash dialog that cycles every asset-root .jpg whose name contains
 * sh_loading_page, switching image every 3000 ms. A Timer thread posts ticks to a handler, which
 * swaps the image on the dialog's thread. With no images, the dialog dismisses itself in onCreate.
 * Touches pass through to the owning Activity. Back release asks the SDK to confirm exit, and a
 * yes ends the process. fadeOutAndDismiss closes it with a 3000 ms fade, and onStop stops the
 * timer.
 */
package com.valnetro.mark.gameactivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.dornebex.sdk.SDKEntry;
import com.dornebex.sdk.callback.ExitCallback;
import com.dornebex.util.ResourceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 闪屏界面<br/>
 */
public class GameSplashDialog extends Dialog {
    private static Bitmap bit_first;
    private static Bitmap bit_second = null;
    private boolean turnTag = false;
    private Context context;
    public ImageView iv_bg;
    private int bitAmount;
    /**
     * Runs on its own background thread, so ticks are posted to handler rather than touching iv_bg
     * directly.
     */
    private Timer timer = new Timer();
    private AssetManager manager = null;
    private String[] images = null;
    private List<Bitmap> bits;
    private List<String> pics;
    /**
     * Index of the next image to show; reset to 0 one tick after the last image.
     */
    private int currentIndex = 0;
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };
    /**
     * Created during dialog construction, so it handles ticks on the thread that built the dialog.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {

                // A single image is shown once, and the task is cancelled, so no further ticks
                // arrive.
                if (bits.size() == 1) {
                    iv_bg.setImageBitmap(bits.get(currentIndex));
                    iv_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    timerTask.cancel();
                } else if (currentIndex < bits.size()) {
                    iv_bg.setImageBitmap(bits.get(currentIndex));
                    iv_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    currentIndex++;
                } else {
                    currentIndex = 0;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * @param context       上下文
     * @param themeResId    样式
     */
    public GameSplashDialog(final Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                switch (i) {
                    case KeyEvent.KEYCODE_BACK:
                        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {

                            // The constructor's context must be an Activity, or this cast throws.
                            SDKEntry.getSdkInstance().exitGame((Activity) context, new ExitCallback() {
                                @Override
                                public void onExit(boolean isExit) {
                                    //退出游戏
                                    if (isExit) {
                                        GameSplashDialog.this.dismiss();
                                        System.exit(0);
                                    }
                                }
                            });
                            // Only ACTION_UP of back opens the exit prompt; other events fall
                            // through to return false.
                            return true;
                        }
                }
                return false;
            }
        });
    }

    private void onSplashStop() {
        this.dismiss();
    }

    /**
     * Forwards touches to the owning Activity so the screen underneath gets input while the splash
     * is up. A non-Activity context falls back to normal dialog handling.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (context instanceof Activity) {
            return ((Activity) context).dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * setFillAfter keeps the image transparent until the listener dismisses the dialog at the end.
     */
    public void fadeOutAndDismiss() {
        AlphaAnimation dismissAnimation = new AlphaAnimation(1, 0);
        dismissAnimation.setFillAfter(true);
        dismissAnimation.setDuration(3000);
        dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                GameSplashDialog.this.dismiss();
            }
        });
        iv_bg.startAnimation(dismissAnimation);
    }

    /**
     * Scans only the asset root, for example matching sh_loading_page.jpg and
     * sh_loading_page2.jpg, in the order list returns them. pics must be created before the call.
     * An IOException returns the count found so far.
     */
    public int getPicsAmount(Context context) {
        int amount = 0;
        try {
            manager = context.getAssets();
            images = manager.list("");
            for (int i = 0; i < images.length; i++) {
                if (images[i].endsWith(".jpg") && images[i].contains("sh_loading_page")) {
                    pics.add(images[i]);
                    amount++;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return amount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both branches request no title before setContentView, as the framework requires.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            int visibility = getWindow().getDecorView().getSystemUiVisibility();
            visibility = visibility | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            getWindow().getDecorView().setSystemUiVisibility(visibility);
        }else {
            this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            requestWindowFeature(Window.FEATURE_NO_TITLE); //不显示标题
        }

        setContentView(ResourceUtil.getLayoutId(context, "sh_show_flash_activity"));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        iv_bg = findViewById(ResourceUtil.getId(context, "iv_show_bg"));
        // Must be created before getPicsAmount, which appends to pics.
        pics = new ArrayList<>();
        bits = new ArrayList<>();
        bitAmount = getPicsAmount(context);

        for (int i = 0; i < pics.size(); i++) {
            // A file that fails to open is skipped. A null from decodeStream is still added.
            try (InputStream in = context.getAssets().open(pics.get(i))) {
                bits.add(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bits.size() > 0) {
            // Zero delay shows the first image immediately, then a new tick every 3000 ms.
            timer.schedule(timerTask, 0, 3000);
        } else {
            // No images means the splash closes at once.
            onSplashStop();
        }
    }

    /**
     * Dismissal reaches onStop, so ticking and the timer's thread end however the dialog closes.
     */
    @Override
    protected void onStop() {
        super.onStop();
        timerTask.cancel();
        timer.cancel();
    }
}
