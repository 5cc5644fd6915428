/*
 * Turns the whole screen into a light: a SwitchButton sits centred on a FrameLayout, and the
 * activity, as the button's listener, paints the frame white when it reports on and black when it
 * reports off.
 */
package com.prilalix.flashlight;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.prilalix.flashlight.view.SwitchButton;

/**
 * The screen as a light, switched with a SwitchButton: slide up is on, down is off.
 */
public class LedActivity extends Activity implements SwitchButton.OnToggleStateChangedListener{
	private FrameLayout mScreen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mScreen = new FrameLayout(this);
		SwitchButton switchButton = new SwitchButton(this);
		switchButton.setOnToggleStateChangedListener(this);
		// 打开时屏幕即亮
		switchButton.setToggleState(true);
		// The listener is called directly, so the screen is white from the start whether or not
		// setToggleState reports the change itself.
		onToggleStateChanged(true);
		mScreen.addView(switchButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(mScreen);
	}

	@Override
	public void onToggleStateChanged(boolean state) {
		mScreen.setBackgroundColor(state ? Color.WHITE : Color.BLACK);
	}
}
