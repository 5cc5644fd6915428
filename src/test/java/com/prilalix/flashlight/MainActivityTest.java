/*
 * Drives MainActivity under Robolectric, with or without a camera flash, and checks what it does
 * at each step. Each test builds a fresh activity through start(), clicks its buttons, drags the
 * gear strip and then moves the main looper's clock with idle() so blinking and snapping run.
 * Private state such as the camera and the SoundPools is read by reflection. The asserted flash
 * modes, lamp drawables and visibilities set out what the activity must do.
 */
package com.prilalix.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Holds the controller from the latest start() call; tests use it to pause, resume and destroy
	 * the activity they inspect.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	/**
	 * The flash feature is set before setup(), so the activity already sees it while it is created
	 * and resumed. A second call replaces both the controller and the activity.
	 */
	private MainActivity start(boolean flash) {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		return activity = controller.get();
	}

	/**
	 * Only fields declared on the object's own class are found, not inherited ones.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private String flashMode() throws Exception {
		return ((Camera) field(activity, "mCamera")).getParameters().getFlashMode();
	}

	private int lamp() {
		// The lamp is compared by the drawable resource its background was created from, such as
		// light1_on or light1_off.
		return shadowOf(activity.findViewById(R.id.zhishideng).getBackground()).getCreatedFromResId();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	/**
	 * Runs the main looper's tasks that fall due within the next millis milliseconds and moves its
	 * clock that far.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private void touchGear(int action, float x) {
		// Every event goes straight to the gear view at y 10 with times of 0, so only x carries
		// the drag.
		activity.findViewById(R.id.topGear).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
	}

	/** Drags the gear by dx pixels and lets it snap; each step is 20 px wide, one level two steps. */
	private void drag(float dx) {
		touchGear(MotionEvent.ACTION_DOWN, 200);
		touchGear(MotionEvent.ACTION_MOVE, 200 + dx);
		touchGear(MotionEvent.ACTION_UP, 200 + dx);
		// The 300 ms give the snap time to finish before the level is read.
		idle(300);
	}

	private String level() {
		return ((TextView) activity.findViewById(R.id.sos_level)).getText().toString();
	}

	/** Runs the call and reports whether it asked the JVM to exit. */
	private static boolean exits(Runnable call) {
		// Installs a manager that allows every permission but turns any exit request into a
		// SecurityException. A System.exit inside call then stops at this catch instead of ending
		// the test run. The old manager is restored in finally, whatever call throws.
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			call.run();
			return false;
		} catch (SecurityException e) {
			// Any SecurityException thrown by call counts as an exit here, not only one raised by
			// checkExit.
			return true;
		} finally {
			System.setSecurityManager(old);
		}
	}

	@Test
	public void startsWithTheLightOnAndSoundSelected() throws Exception {
		start(true);
		// With a flash present, the activity starts with the torch lit, the lamp on and both
		// on_off and sound selected.
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
		assertEquals(R.drawable.light1_on, lamp());
		assertTrue(activity.findViewById(R.id.on_off).isSelected());
		assertTrue(activity.findViewById(R.id.sound).isSelected());
	}

	@Test
	public void onOffTurnsTheTorchOffAndOnWithAClick() throws Exception {
		start(true);
		SoundPool sounds = (SoundPool) field(activity, "mSoundPool");
		// Clearing the record of played sounds means the click assertion below can only be met by
		// the on_off press.
		shadowOf(sounds).clearPlayed();
		click(R.id.on_off);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
		assertEquals(R.drawable.light1_off, lamp());
		// The same button must toggle both ways and play the click sound.
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.btnclick));
		click(R.id.on_off);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
		assertEquals(R.drawable.light1_on, lamp());
	}

	@Test
	public void gearLevelsBlinkAtTheirPaceUntilTheSwitchIsOff() throws Exception {
		start(true);
		drag(-100);
		// The gear view keeps its own mSoundPool, apart from the activity's click sounds.
		assertTrue(shadowOf((SoundPool) field(activity.findViewById(R.id.topGear), "mSoundPool")).wasResourcePlayed(R.raw.gear));
		assertEquals("4", level());
		// Level 4 blinks 800 ms a phase; the first phase keeps the light that is already on.
		idle(1600);
		// Traced: at 800 ms the first phase ends with the torch still on, and at 1600 ms it turns
		// off.
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
		// Another 800 ms, 2400 in all, turns it back on.
		idle(800);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
		drag(100);
		assertEquals("0", level());
		// Level 0 does not blink: after five seconds the torch is still on.
		idle(5000);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
		drag(40);
		assertEquals("SOS", level());
		// Switching off during SOS must stop the sequence, so the torch is still off five seconds
		// later.
		click(R.id.on_off);
		idle(5000);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
	}

	@Test
	public void aTouchEndsTheSnapAndALongDragWraps() {
		// Frames then follow the clock, so the snap is still running 100 ms after it starts.
		ShadowChoreographer.setPaused(true);
		start(true);
		// The first drag moves 40 px left, two steps or one level, and lets go, which starts a
		// snap.
		touchGear(MotionEvent.ACTION_DOWN, 200);
		touchGear(MotionEvent.ACTION_MOVE, 160);
		touchGear(MotionEvent.ACTION_UP, 160);
		idle(100);
		// A second drag starts before the first snap is over and is still held when it would end.
		touchGear(MotionEvent.ACTION_DOWN, 200);
		touchGear(MotionEvent.ACTION_MOVE, 140);
		idle(300);
		touchGear(MotionEvent.ACTION_UP, 140);
		idle(300);
		// The drags move 40 px and 60 px left, the same 100 px that drag(-100) turns into level 4.
		// The first snap, cut off by the second touch, must not shift that result.
		assertEquals("4", level());
		// From step 7 (140 px), 620 px to the right passes the 440 px strip's start more than once.
		drag(620);
		assertEquals("10", level());
	}

	@Test
	public void sosFollowsItsSequence() throws Exception {
		start(true);
		drag(40);
		assertEquals("SOS", level());
		// Three short flashes of 500 ms on and off, then the long ones of 1000 ms.
		idle(4100);
		// The readings at 4100 and 4300 ms fall on either side of a change from torch to off.
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
		idle(200);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
	}

	@Test
	public void soundButtonSilencesTheClickAndTheGear() throws Exception {
		start(true);
		SoundPool clicks = (SoundPool) field(activity, "mSoundPool");
		SoundPool gear = (SoundPool) field(activity.findViewById(R.id.topGear), "mSoundPool");
		// Unselecting sound must silence both the activity's click and the gear view's own sound.
		click(R.id.sound);
		assertFalse(activity.findViewById(R.id.sound).isSelected());
		shadowOf(clicks).clearPlayed();
		click(R.id.on_off);
		// A drag is made while the sound is off, so the gear has a chance to play.
		drag(-100);
		assertFalse(shadowOf(clicks).wasResourcePlayed(R.raw.btnclick));
		assertFalse(shadowOf(gear).wasResourcePlayed(R.raw.gear));
		// The press that turns sound back on must play its own click, so the flag takes effect
		// before that sound.
		click(R.id.sound);
		assertTrue(activity.findViewById(R.id.sound).isSelected());
		assertTrue(shadowOf(clicks).wasResourcePlayed(R.raw.btnclick));
	}

	@Test
	public void withoutAFlashTheScreenIsTheLightAndBlinks() {
		// Without a flash, LedLayout is the light, and it is visible from the start.
		start(false);
		View led = activity.findViewById(R.id.LedLayout);
		assertEquals(View.VISIBLE, led.getVisibility());
		drag(-100);
		// The screen blinks at level 4 with the same timing as the torch: gone at 1600 ms, back at
		// 2400 ms.
		idle(1600);
		assertEquals(View.GONE, led.getVisibility());
		idle(800);
		assertEquals(View.VISIBLE, led.getVisibility());
		// ledClose must stop the blinking and leave on_off unselected, and on_off must bring the
		// screen light back.
		click(R.id.ledClose);
		idle(5000);
		assertEquals(View.GONE, led.getVisibility());
		assertFalse(activity.findViewById(R.id.on_off).isSelected());
		click(R.id.on_off);
		assertEquals(View.VISIBLE, led.getVisibility());
	}

	/**
	 * The Camera shadow's open() throws while busy is set and otherwise defers to ShadowCamera.
	 * The flag is static and keeps its last value, and the test that sets it ends with it false.
	 */
	@Implements(Camera.class)
	public static class BusyCamera extends ShadowCamera {
		static boolean busy;

		@Implementation
		protected static Camera open() {
			if (busy) {
				throw new RuntimeException("Fail to connect to camera service");
			}
			return ShadowCamera.open();
		}
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void aBusyCameraIsToldOnceAndTheScreenLights() {
		BusyCamera.busy = true;
		start(true);
		// Exactly one dialog is shown while the activity starts, and it carries the camera_useing
		// text.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals(activity.getString(R.string.camera_useing),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// With the camera busy, the screen_flash view lights instead, and on_off hides it.
		View flash = activity.findViewById(R.id.screen_flash);
		assertEquals(View.VISIBLE, flash.getVisibility());
		click(R.id.on_off);
		assertEquals(View.GONE, flash.getVisibility());
		// Once the camera is free, switching on takes it, and switching off must still darken the screen.
		BusyCamera.busy = false;
		// Once the camera is free, the first press takes it and lights the torch. The second press
		// must still leave screen_flash hidden.
		click(R.id.on_off);
		click(R.id.on_off);
		assertEquals(View.GONE, flash.getVisibility());
	}

	@Test
	public void untickingScreenSettingsHidesItsButtonNextTime() {
		start(true);
		// The button opens a popup whose checkbox starts ticked. Unticking it closes the popup and
		// stores the choice.
		click(R.id.screen_set_btn);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		CheckBox checkBox = popup.getContentView().findViewById(R.id.screen_checkbox);
		assertTrue(checkBox.isChecked());
		checkBox.performClick();
		assertFalse(popup.isShowing());
		// A fresh activity built by a second start(true) must read the stored choice and hide the
		// button.
		assertEquals(View.GONE, start(true).findViewById(R.id.screen_set_btn).getVisibility());
	}

	/**
	 * Sends a full press of the back key, down then up, and returns the latest dialog shown.
	 */
	private Dialog pressBack() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void firstBackAsksForARatingThenBackExits() throws Exception {
		start(true);
		Dialog dialog = pressBack();
		// The rating button must dismiss the dialog and start an activity whose intent carries the
		// market address below.
		dialog.findViewById(R.id.rating).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("market://details?id=com.prilalix.flashlight",
				shadowOf(activity).getNextStartedActivity().getData().toString());
		// The camera is read before the second back press so its release can be checked
		// afterwards.
		Camera camera = (Camera) field(activity, "mCamera");
		assertTrue(exits(() -> pressBack()));
		assertTrue(shadowOf(camera).isReleased());
		// The second back press must exit without showing another dialog.
		assertEquals(dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void ratingWithoutAMarketShowsAToast() {
		start(true);
		// With checkActivities on, starting an activity that nothing resolves throws
		// ActivityNotFoundException. The rating click must catch that and show the not_found_play
		// toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		pressBack().findViewById(R.id.rating).performClick();
		assertEquals(activity.getString(R.string.not_found_play), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dislikeExits() {
		start(true);
		Dialog dialog = pressBack();
		// The dislike button must both finish the activity and ask the JVM to exit.
		assertTrue(exits(() -> dialog.findViewById(R.id.dislike).performClick()));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void leavingStopsTheBlinkAndComingBackRelights() throws Exception {
		start(false);
		// Without a flash, pausing hides the screen light, and resuming brings it back within 500
		// ms while screen_flash stays hidden.
		controller.pause();
		assertEquals(View.GONE, activity.findViewById(R.id.LedLayout).getVisibility());
		controller.stop().restart().start().resume();
		idle(500);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.LedLayout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.screen_flash).getVisibility());
		start(true);
		drag(-100);
		// The pause comes at 1600 ms, just as the blink turns the torch off. Five more seconds
		// must not relight it, so the blink has stopped.
		idle(1600);
		controller.pause();
		idle(5000);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
		controller.stop().restart().start().resume();
		idle(500);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
		// With the light off, the camera is let go while away and taken again on return.
		click(R.id.on_off);
		// The light is now off, so pausing must release this camera.
		Camera camera = (Camera) field(activity, "mCamera");
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
		controller.resume();
		click(R.id.on_off);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
		// Switching on after resume opens a new Camera, so the field is read again before destroy
		// is checked.
		camera = (Camera) field(activity, "mCamera");
		controller.pause().stop().destroy();
		assertTrue(shadowOf(camera).isReleased());
		assertNull(field(activity, "mSoundPool"));
	}
}
