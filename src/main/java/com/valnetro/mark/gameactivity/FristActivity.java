/*
 * Shows an asset image for about one second, then opens GameActivity with a fade-out and closes
 * itself. If the image cannot be loaded, GameActivity opens at once.
 */
package com.valnetro.mark.gameactivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.bzzj.ajs.R;
import com.dornebex.util.ResourceUtil;

import java.io.InputStream;

public class FristActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this,"sh_show_frist_activity"));
		Bitmap bit = null;
		// Any failure to open or decode leaves bit null, which sends control to the
		// immediate-launch branch below.
		try (InputStream inputStream = getAssets().open("sh_loading_page.jpg")) {
			bit = BitmapFactory.decodeStream(inputStream);
		}catch (Exception e){
		}
		if(bit!=null){
			ImageView iv_bg = findViewById(R.id.iv_bg);
			iv_bg.setImageBitmap(bit);

			// The one-second wait runs off the main thread so the image stays on screen meanwhile.
			// An interrupt skips the launch entirely.
			new Thread(){
				@Override
				public void run() {
					super.run();
					try {
						Thread.sleep(1000);
						startActivity(new Intent(FristActivity.this,GameActivity.class));
						overridePendingTransition(0, android.R.anim.fade_out);
						FristActivity.this.finish();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}else{
			startActivity(new Intent(this,GameActivity.class));
			overridePendingTransition(0, android.R.anim.fade_out);
			finish();
		}
	}

	/**
	 * Every finish, including the two in onCreate, re-applies the no-enter, fade-out transition.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, android.R.anim.fade_out);
	}

	/**
	 * Back is swallowed, so the user cannot leave before GameActivity opens.
	 */
	@Override
	public void onBackPressed() {
	}
}
