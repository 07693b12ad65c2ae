package com.zenrotor.gamesdk.dl;

import android.app.Activity;

/** Stand-in for the activity that hosts the core plug-in's screens (the plug-in is outside). */
public class DLProxyActivity extends Activity {
}
