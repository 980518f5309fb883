/*
 * Shows a full-screen, title-less blocking screen whose only action ends the whole process.
 * Orientation comes from the manifest meta-data key "islandscape": exactly "true" locks landscape,
 * and any other value, or a missing key, leaves orientation to the system. The back key does
 * nothing here, so the submit view is the only way out.
 */
package com.zendalia.chal_zhuyue.login;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import zyzhuyue.gamesdk.R;

public class ZYMinorityActivity extends Activity {
		
	TextView tv_submmit;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView below, or Android throws at runtime.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		if (getActionBar() == null) {}else {
            getActionBar().hide();
		}
		// getMeta returns "" rather than null when the key is absent, so equals here cannot throw.
		String islandscape =  getMeta("islandscape");
		if (islandscape.equals("true")) {
			setScreenRoate(false);
		}else {
			setScreenRoate(true);
		}
		
		setContentView(R.layout.zendalia_minority_activity);
		initView();
	}
	
	
	protected void initView() {
		tv_submmit=findViewById(com.unity3d.player.R.id.tv_submmit);
		 tv_submmit.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				// Exits the entire process, including the host app, not just this activity.
				System.exit(0);

			}
		});

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
				keyEvent.getRepeatCount();
		    break;
		}
		return super.onKeyDown(keyCode, keyEvent);
	}
	@Override
	public void onBackPressed() {
	}
	
	
	/**
	 * true leaves orientation unspecified so the system decides, and false forces landscape.
	 */
	public void setScreenRoate(Boolean screenRoate) {
		if (screenRoate) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			return;
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
	/**
	 * Reads application-level manifest meta-data and stringifies it by concatenation, so a boolean
	 * true becomes "true" and an integer 1 becomes "1". A missing bundle, a missing key or a
	 * lookup exception all yield "".
	 */
	public String getMeta(String metaName) {
		try {
			 ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
             if (appInfo != null) {
            	if (appInfo.metaData != null && appInfo.metaData.containsKey(metaName)) {
            		Object val = appInfo.metaData.get(metaName);
            		return val + "";
            	}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

}
