package com.prilalix.flashlight;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

/**
 * Flashes the whole screen through its colours at a steady beat while it is in front. The intent
 * extra "style" picks them: 1 (alarm) is red and blue, 2 (aid) is red and white.
 */
public class AlarmActivity extends Activity {
	private static final int BEAT = 400;//每种颜色显示的毫秒数
	private Handler mHandler = new Handler();
	private View mScreen;
	private int[] mColors;
	private int mIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mScreen = new View(this);
		setContentView(mScreen);
		mColors = getColors();
	}

	protected int[] getColors() {
		if (getIntent().getIntExtra("style", 1) == 2) {
			return new int[] {Color.RED, Color.WHITE};
		}
		return new int[] {Color.RED, Color.BLUE};
	}

	Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			mScreen.setBackgroundColor(mColors[mIndex]);
			mIndex = (mIndex + 1) % mColors.length;
			mHandler.postDelayed(mRunnable, BEAT);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		mHandler.post(mRunnable);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mHandler.removeCallbacks(mRunnable);
	}
}
