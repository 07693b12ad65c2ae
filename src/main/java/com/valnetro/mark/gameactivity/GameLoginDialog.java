/*
 * A full-screen dialog that shows sh_login_page.jpg and passes taps on it to the listener given at
 * construction. If the image cannot be loaded, the dialog dismisses itself during onCreate. Back
 * releases are consumed, so the dialog can only close through code.
 */
package com.valnetro.mark.gameactivity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dornebex.util.ResourceUtil;

import java.io.InputStream;

/**
 * 登录页对话框，点击图片触发登录回调
 */
public class GameLoginDialog extends Dialog {

	/**
	 * Static, so it is shared by all instances. A failed open leaves whatever bitmap an earlier
	 * dialog loaded.
	 */
	private static Bitmap bit = null;
	private Context context;
	public ImageView iv_bg;

	private  View.OnClickListener loginOnClickListener ;

	/**
	 *
	 * @param context  上下文
	 * @param themeResId  样式
	 */
	public GameLoginDialog(Context context, int themeResId, View.OnClickListener loginOnClickListener) {

		super(context, themeResId);
		this.context = context;
		this.loginOnClickListener = loginOnClickListener;
	}

	private void onSplashStop() {
		this.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

			setContentView(ResourceUtil.getLayoutId(context,"sh_show_flash_activity"));
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setCancelable(false);
			setCanceledOnTouchOutside(false);
			setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Consumes only the back release; other actions and keys return false.
					if(keyCode == KeyEvent.KEYCODE_BACK){
						if (event.getAction() == KeyEvent.ACTION_UP) {
							return true;
						}
					}
					return false;
				}
			});
			iv_bg = findViewById(ResourceUtil.getId(context,"iv_show_bg"));

			//加载闪图
			try (InputStream inputStream = context.getAssets().open("sh_login_page.jpg")) {
				bit = BitmapFactory.decodeStream(inputStream);
			}catch (Exception e){
			}

			if (bit != null) {
				iv_bg.setImageBitmap(bit);
				// With a null listener, the image is shown but ignores taps.
				if(loginOnClickListener!=null){
					iv_bg.setOnClickListener(loginOnClickListener);
				}
			} else {
				// Dismisses from inside onCreate, so the dialog closes as soon as it appears.
				onSplashStop();
			}
	}
}
