/*
 * Shows the lock screen that LockScreenUtils builds and forwards each lifecycle callback to it.
 * onCreate sets the window flags first, then lets LockScreenUtils build its views, puts the stored
 * background image behind them and shows them.
 */
package com.valdario;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Hosts the lock screen that LockScreenUtils builds, over the system keyguard and on the
 * background chosen in BackgroundSelection.
 */
public class LockScreenActivity extends Activity {

	LockScreenUtils mLockScreenUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		mLockScreenUtils = new LockScreenUtils(this);
		// LockScreenUtils shows its own status bar in place of the system one.
		if (mLockScreenUtils.mHideSystemStatusBar) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		mLockScreenUtils.forCreate();
		SharedPreferences prefs = getSharedPreferences((String) null, Context.MODE_PRIVATE);
		// Background number 1 is used until a background has been chosen.
		InputStream is = BackgroundSelection.getInputStreamForImageNum(this, prefs.getInt("optionBackground", 1));
		mLockScreenUtils.wrapperView.setBackgroundDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeStream(is)));
		// The bitmap is already decoded, so the stream is closed and an error on closing is
		// ignored.
		try { if (is != null) is.close(); } catch (IOException e) { }
		setContentView(mLockScreenUtils.wrapperView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mLockScreenUtils.forResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mLockScreenUtils.forPause();
	}

	@Override
	protected void onDestroy() {
		mLockScreenUtils.forDestroy();
		super.onDestroy();
	}
}
