/*
 * Shows the help text from resources inside a ScrollView, so the whole text can be read even when
 * it is taller than the screen.
 */
package com.prilalix.flashlight;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Tells how to use the main screen's controls.
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(R.string.help_text);
		text.setTextSize(18f);
		// The padding is given in raw pixels, 32 on each side, not in density-independent units.
		text.setPadding(32, 32, 32, 32);
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(text);
		setContentView(scrollView);
	}
}
