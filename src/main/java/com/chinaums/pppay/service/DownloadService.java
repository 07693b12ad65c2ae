/*
 * Service that, if a network check passes, runs an update check through DownloadManager and then
 * waits for a download.result broadcast to stop itself. When the check fails, onCreate returns
 * early and no receiver is registered. The service stays running until something stops it.
 * onDestroy unregisters the receiver and nulls it, with failures ignored.
 */
package com.chinaums.pppay.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.chinaums.pppay.util.Common;
import com.chinaums.pppay.util.UpdateManager;

public class DownloadService extends Service {

	private IntentFilter intentFilter;
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public final void onReceive(Context com, Intent intent) {
			// The receiver stops the service only for the download.result action; it ignores any
			// other action.
			if ("com.chinaums.pppay.download.result".equals(intent.getAction())) {
				stopSelf();
			}
		}
	};

	@Override
	public IBinder onBind(Intent i) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// An early return here skips registerReceiver. onDestroy's unregisterReceiver then throws,
		// and the surrounding catch absorbs that.
		if (getApplicationContext() == null ||!Common.isNetworkConnected(getApplicationContext(),false)) {
			return ;
		}
		DownloadManager downloadManager =  (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		new UpdateManager(getApplicationContext()).checkVersionUpdate(downloadManager);
		try {
			intentFilter = new IntentFilter();
			intentFilter.addAction("com.chinaums.pppay.download.result");
			registerReceiver(receiver, intentFilter);
		} catch (Exception e) {
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (receiver != null) {
				unregisterReceiver(receiver);
				receiver = null;
			}
		} catch (Exception e) {
		}
	}
}
