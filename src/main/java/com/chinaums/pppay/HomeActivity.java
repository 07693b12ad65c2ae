/*
 * Home menu screen with three tappable rows: adding a card, a detail entry and a device list.
 * onClick tells them apart by comparing the clicked view with the stored layouts.
 */
package com.chinaums.pppay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaums.pppay.util.Common;
import com.chinaums.pppay.util.DialogUtil;

public class HomeActivity extends BasicActivity implements View.OnClickListener{

	private TextView titleView;
	private LinearLayout bindCardLayout, detailLayout, devicesLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_home);
		
		titleView = findViewById(R.id.uptl_title);
		titleView.setBackgroundResource(R.drawable.zlogonew);
		bindCardLayout = findViewById(R.id.liner_bind_card);
		bindCardLayout.setOnClickListener(this);
		detailLayout = findViewById(R.id.liner_detail);
		detailLayout.setOnClickListener(this);
		devicesLayout = findViewById(R.id.liner_devices);
		devicesLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Adding a card needs the network, so AddCardActivity opens only when
		// Common.isNetworkConnected reports a connection; otherwise a toast warns that some
		// features will not work. The device list opens with no such check, and the detail row
		// does nothing.
		if (v == bindCardLayout) {
			if (Common.isNetworkConnected(getApplicationContext(), false)) {
				Intent intent = new Intent(HomeActivity.this, AddCardActivity.class);
				startActivity(intent);
			} else {
				DialogUtil.showToast(getApplicationContext(), "本设备未连接任何网络，部分功能将不能使用！");
			}
		} else if (v == detailLayout) {
			// 明细入口暂无操作
		} else if (v == devicesLayout) {
			Intent intent = new Intent(HomeActivity.this, DevicesActivity.class);
			startActivity(intent);
		}
	}

}
