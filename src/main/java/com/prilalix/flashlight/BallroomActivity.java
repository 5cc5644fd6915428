package com.prilalix.flashlight;

import android.graphics.Color;

/**
 * A party light: the screen changes colour at AlarmActivity's beat until it is left.
 */
public class BallroomActivity extends AlarmActivity {

	@Override
	protected int[] getColors() {
		return new int[] {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA};
	}
}
