/*
 * Checks the menu and the screens it opens: MainActivity's menu dialog, LedActivity, AlarmActivity
 * in both styles, BallroomActivity, HelpActivity and LoveActivity. Views are found as the first
 * child of the window's content, colours are read from ColorDrawable backgrounds, and the main
 * looper's clock is moved with idle() so beats and heart animations run.
 */
package com.prilalix.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import com.prilalix.flashlight.view.LoveView;
import com.prilalix.flashlight.view.SwitchButton;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * The first child of android.R.id.content is the view that the activity passed to
	 * setContentView.
	 */
	private static View content(Activity activity) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * setBackgroundColor gives a view a ColorDrawable, which is what this cast relies on.
	 */
	private static int color(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	/** The colours the screen shows over four beats, each read after the beat's change. */
	private static String beats(ActivityController<? extends Activity> controller) {
		// setup() resumes the screen, and its onResume posts the first beat. Reads then fall at 0,
		// 400, 800 and 1200 ms, and with BEAT at 400 each read sees the next colour in the array.
		View screen = content(controller.setup().get());
		String colors = "";
		for (int i = 0; i < 4; i++) {
			colors += Integer.toHexString(color(screen)) + " ";
			idle(400);
		}
		// On pause, removeCallbacks drops the pending beat. 2000 ms, five beats, later the colour
		// must not have moved.
		controller.pause();
		int last = color(screen);
		idle(2000);
		assertEquals(last, color(screen));
		return colors.trim();
	}

	@Test
	public void menuOpensEachScreenWithTheLightOff() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View otherBg = activity.findViewById(R.id.other_bg);
		// The two arrays are paired: entry i must open screens[i]. Alarm and aid both open
		// AlarmActivity, and aid is told apart by style 2.
		int[] entries = {R.id.led2, R.id.alarm, R.id.aid, R.id.help, R.id.ballroom, R.id.love};
		Class<?>[] screens = {LedActivity.class, AlarmActivity.class, AlarmActivity.class,
				HelpActivity.class, BallroomActivity.class, LoveActivity.class};
		Dialog menu = null;
		for (int i = 0; i < entries.length; i++) {
			activity.findViewById(R.id.other).performClick();
			Dialog shown = ShadowDialog.getLatestDialog();
			assertTrue(shown.isShowing());
			assertEquals(View.VISIBLE, otherBg.getVisibility());
			// Every opening must show the same dialog object, not build a new one.
			if (menu != null) {
				assertSame(menu, shown);
			}
			menu = shown;
			shown.findViewById(entries[i]).performClick();
			// Opening any screen from the menu must switch the main light off.
			assertFalse(activity.findViewById(R.id.on_off).isSelected());
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			if (entries[i] == R.id.aid) {
				assertEquals(2, intent.getIntExtra("style", 0));
			}
			menu.cancel();
			// idle(0) runs the tasks already posted by cancel(), so the dismissal has happened
			// before other_bg is checked.
			idle(0);
			assertEquals(View.GONE, otherBg.getVisibility());
		}
	}

	@Test
	public void ledSwitchLightsTheScreenUpAndDarksItDown() {
		Activity activity = Robolectric.buildActivity(LedActivity.class).setup().get();
		ViewGroup screen = (ViewGroup) content(activity);
		SwitchButton switchButton = (SwitchButton) screen.getChildAt(0);
		assertEquals(Color.WHITE, color(screen));
		// A tap 5 px above the bottom edge must switch the light off, and one 5 px below the top
		// must switch it on. Each change recolours the frame through onToggleStateChanged.
		int bottom = switchButton.getHeight() - 5;
		switchButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, bottom, 0));
		switchButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, bottom, 0));
		assertEquals(Color.BLACK, color(screen));
		switchButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 5, 0));
		switchButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 5, 0));
		assertEquals(Color.WHITE, color(screen));
	}

	@Test
	public void alarmAndAidFlashTheirOwnColoursUntilLeft() {
		Intent alarm = new Intent(RuntimeEnvironment.getApplication(), AlarmActivity.class).putExtra("style", 1);
		// In ARGB hex, ffff0000 is Color.RED and ff0000ff is Color.BLUE, so style 1 alternates red
		// and blue.
		assertEquals("ffff0000 ff0000ff ffff0000 ff0000ff",
				beats(Robolectric.buildActivity(AlarmActivity.class, alarm)));
		// The copy keeps the extras of alarm, and putExtra overwrites style with 2, which swaps
		// blue for white (ffffffff).
		Intent aid = new Intent(alarm).putExtra("style", 2);
		assertEquals("ffff0000 ffffffff ffff0000 ffffffff",
				beats(Robolectric.buildActivity(AlarmActivity.class, aid)));
	}

	@Test
	public void ballroomChangesColourEachBeatUntilLeft() {
		// Four beats show the first four of the six colours: red, yellow, green and cyan.
		assertEquals("ffff0000 ffffff00 ff00ff00 ff00ffff",
				beats(Robolectric.buildActivity(BallroomActivity.class)));
	}

	@Test
	public void helpTellsHowToUseTheControls() {
		Activity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
		// The content view is the ScrollView, and its only child is the TextView holding the help
		// text.
		TextView text = (TextView) ((ViewGroup) content(activity)).getChildAt(0);
		assertEquals(activity.getString(R.string.help_text), text.getText().toString());
	}

	@Test
	public void heartsRiseWhileShownAndATappedHeartEnds() {
		// New hearts keep animating, so frames run only when the test moves the clock.
		ShadowChoreographer.setPaused(true);
		ActivityController<LoveActivity> controller = Robolectric.buildActivity(LoveActivity.class).setup();
		LoveView love = (LoveView) content(controller.get());
		for (int i = 0; i < 3; i++) {
			idle(300);
		}
		// After three steps of 300 ms, four hearts must be on screen.
		assertEquals(4, love.getChildCount());
		// The click cancels that heart's Animator, and its cancel callback removes the view, so
		// the count drops without moving the clock.
		love.getChildAt(0).performClick();
		assertEquals(3, love.getChildCount());
		// After the pause, 20 steps of 300 ms (6000 ms) must leave no heart on screen.
		controller.pause();
		for (int i = 0; i < 20; i++) {
			idle(300);
		}
		assertEquals(0, love.getChildCount());
	}
}
