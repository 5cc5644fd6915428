/*
 * Hosts a LoveView and ties its hearts to the activity's life: they start on resume and stop on
 * pause, so they rise only while the screen is in front. A tapped heart is ended by cancelling the
 * Animator stored in its tag.
 */
package com.prilalix.flashlight;

import android.animation.Animator;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.prilalix.flashlight.view.LoveView;

/**
 * Hearts keep rising while this screen is in front; a tapped heart ends.
 */
public class LoveActivity extends Activity {
	private LoveView mLoveView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLoveView = new LoveView(this);
		mLoveView.setViewClick(new LoveView.onViewOnclick() {

			// Each clicked heart must carry its Animator in its tag under R.integer.anim, or the
			// cast and cancel cannot end it.
			@Override
			public void onClick(View view) {
				// 取消该爱心的动画，动画的取消回调会移除它
				((Animator) view.getTag(R.integer.anim)).cancel();
			}
		});
		setContentView(mLoveView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mLoveView.startAnim();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mLoveView.stopAnim();
	}
}
