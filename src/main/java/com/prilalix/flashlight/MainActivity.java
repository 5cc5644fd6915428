/*
 * A flashlight screen that drives the camera's torch through Camera.Parameters, falls back to a
 * full-screen view when the camera can't be opened, and to LedLayout when the device reports no
 * camera flash. The on/off button's selected state is the switch that every path checks. Blinking
 * runs on mHandler: sos() posts mRunnable, which flips the light using gearView's selected state
 * as its phase and reposts itself. The gear's level sets the blink speed or picks the SOS pattern.
 * The camera is taken in onResume and let go in onPause only when the light is off, and a menu
 * dialog first turns the light off and then starts the other screens.
 */
package com.prilalix.flashlight;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.prilalix.flashlight.view.GearView;

public class MainActivity extends Activity implements View.OnClickListener{
	private Camera mCamera;
	private Camera.Parameters parameters;
	private SurfaceHolder mHolder;
	private GearView gearView;
	private Button flSwitch;
	private View soundBtn;
	private View ledLayout;
	private SoundPool mSoundPool;
	private int soundId;
	private boolean isSound;
	/**
	 * Runs from 1 (steady light) to 11 (SOS pattern), and levels 2 to 10 blink faster as they
	 * rise.
	 */
	private int sosLevel = 1;
	/**
	 * True while the light blinks. setSosLevel sets it and keeps sos() from being restarted on
	 * every level change.
	 */
	private boolean sosing = false;
	private TextView mSosLevelText;
	private Handler mHandler = new Handler();
	private SurfaceView mSurfaceView;
	private ImageView other_bg;
	private boolean mIsAdshow = false;
	/**
	 * Set by open() and cleared by close(), so fLToggle(true) on a light that is already on does
	 * not open the camera again.
	 */
	private boolean mIsOpen = false;
	private ImageView light;
	private int backlight;
	private long loadEdAdTime = 0;//广告加载时间
	
	//统计相关
	private final String CATEGORY = "InApp";
	private final String FACEBOOK_ACTION = "facebookRequest";
	private final String PLAY_ACTION = "AppPlayAction";
	private final String CAMERA = "CameraAction";
	/**
	 * Each entry in milliseconds times one on phase and the off phase after it, giving three short
	 * flashes, three long and three short.
	 */
	private int[] mSosSequence = {500, 500, 500, 1000, 1000, 1000, 500, 500, 500};
	/**
	 * Moves on after each off phase and wraps to 0 after the last entry. Pressing a button sets it
	 * back to 0.
	 */
	private int mSosIndex = 0;
	private View screen_flash = null;
	private boolean mIsDialogShow = false;
	private Dialog otherDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		//设置当前activity的屏幕常亮  
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
        //设置当前activity的亮度，0-1.0 for  dark---bright 
        final WindowManager.LayoutParams lp = getWindow().getAttributes(); 
        // Full brightness is set on this window only, not in the system setting.
        lp.screenBrightness = 1.0f; 
        getWindow().setAttributes(lp);
		// The window feature has to be requested before setContentView, so this order can't
		// change.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		findViews();
		init();
		
		AdView adView = findViewById(R.id.adView_bottom);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    // The ad listener only logs its events and does not change the flashlight state.
	    AdListener listener = new AdListener() {
	    	
	    	@Override
	    	public void onAdClosed() {
	    		super.onAdClosed();
	    		Log.i("TAG", "onAdClosed");
	    	}

	    	@Override
	    	public void onAdFailedToLoad(int errorCode) {
	    		super.onAdFailedToLoad(errorCode);
	    		Log.i("TAG", "onAdFailedToLoad");
	    	}

	    	@Override
	    	public void onAdLeftApplication() {
	    		super.onAdLeftApplication();
	    		Log.i("TAG", "onAdLeftApplication");
	    	}

	    	@Override
	    	public void onAdLoaded() {
	    		super.onAdLoaded();
	    		Log.i("TAG", "onAdLoaded");
	    	}

	    	@Override
	    	public void onAdOpened() {
	    		super.onAdOpened();
	    		Log.i("TAG", "onAdOpened");
	    	}
	    	
	    };
	    adView.setAdListener(listener); 
	    
	    adView.loadAd(adRequest);
	}
	
	private void findViews() {
		gearView = findViewById(R.id.topGear);
		flSwitch = findViewById(R.id.on_off);
		soundBtn = findViewById(R.id.sound);
		ledLayout = findViewById(R.id.LedLayout);
		mSosLevelText = findViewById(R.id.sos_level);
		mSurfaceView = findViewById(R.id.preview);
		mHolder = mSurfaceView.getHolder();
		
		screen_flash = findViewById(R.id.screen_flash);
		light = findViewById(R.id.zhishideng);
		
		findViewById(R.id.screen_set_btn).setOnClickListener(this);
		findViewById(R.id.ledClose).setOnClickListener(this);
		
		// The screen settings button stays visible only while ShardUtils.isSetScreen is true.
		if(!ShardUtils.isSetScreen(this)){
			findViewById(R.id.screen_set_btn).setVisibility(View.GONE);
		}
		
		other_bg = findViewById(R.id.other_bg);
	}
	
	private void init(){
		//获取当前系统的亮度
		try {
			// If the setting is missing, the exception is swallowed and backlight stays 0.
			backlight = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
		}
		
		// The camera must be held before the first fLToggle, or open() would fall back to the
		// screen light.
		prepareCamera();
		
		flSwitch.setOnClickListener(this);
		flSwitch.setSelected(true);
		// The app starts with the light on. At level 1 the sos() call inside open() posts one run
		// of mRunnable after 1200 - 100 = 1100 ms, and that run finds the light already open and
		// does not post again.
		fLToggle(flSwitch.isSelected());
		findViewById(R.id.other).setOnClickListener(this);
		gearView.setLevelChanageListener(levelChanageListener);
		soundBtn.setOnClickListener(this);
		// A single stream, so a new click sound takes the place of one still playing.
		mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
		soundId = mSoundPool.load(this, R.raw.btnclick, 1);
		// The sample loads in the background, so the first click plays once it is ready.
		mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				playSound();
			}
		});
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// The sound button starts unselected, so this first toggle turns sound on. Its click is
		// heard once the sample has loaded. It needs mSoundPool and soundId set first.
		soundToggle();
	}
	
	/**
	 * With a flash, true opens only if the light is off and starts the timer, while false closes
	 * it and drops any pending blink. Without a flash, LedLayout is toggled only when its
	 * visibility differs from the wanted state: for example, true while it is GONE shows it, and
	 * true while it is VISIBLE does nothing.
	 */
	public void fLToggle(boolean offon) {
		if(deviceHasFlashlight()){//有后置摄像头，代表可以执行手电筒操作
			if(offon){
				if(mIsOpen == false){
					open();
					sos();
				}
			}else{
				close();
				mHandler.removeCallbacks(mRunnable);
			}
		}else if(offon != (ledLayout.getVisibility() == View.VISIBLE)){
			ledToggle();
		}
	}
	
	private void close(){
		// Without a camera, the light is the full-screen screen_flash view; it may also still show
		// from before the camera became free. Turning off hides it either way.
		screen_flash.setVisibility(View.GONE);
		if(mCamera != null){
			try {
				// Torch is turned off only when it is the current mode. Camera errors are caught,
				// so the icon and mIsOpen are still updated below.
				parameters = mCamera.getParameters();
				if (parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					mCamera.setParameters(parameters);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		light.setBackgroundResource(R.drawable.light1_off);
		mIsOpen = false;
	}
	
	public void prepareCamera(){
		// Nothing is done without a flash feature or while a camera is already held, so calling
		// this on every resume is harmless.
		if(deviceHasFlashlight() && mCamera == null){
			try {
				mCamera = Camera.open();
				Log.v("ObjectCode", "LedCamera:whyCamera="+mCamera.hashCode());
			} catch (Exception e) {
				e.printStackTrace();
				// If opening fails, for example when another app holds the camera, the user is
				// told through a dialog.
				cameraUseing();
			}
		}
	}
	
	private void open(){
		if(mCamera != null){
			screen_flash.setVisibility(View.GONE);
			if(mHandler == null){
				mHolder = mSurfaceView.getHolder();
			}
			mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			try {
				// The surface preview is started before torch mode is set. A preview failure is
				// ignored, so the torch is still tried.
				mCamera.setPreviewDisplay(mHolder);
				mCamera.startPreview();
			} catch (Exception e) {
			}
			try {
				parameters = mCamera.getParameters();
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				mCamera.setParameters(parameters);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// No camera is held, so it is tried again and the screen view lights up meanwhile. A
			// later open() uses the torch once the camera is held.
			prepareCamera();
			screen_flash.setVisibility(View.VISIBLE);
		}
		light.setBackgroundResource(R.drawable.light1_on);
		mIsOpen = true;
	}
	/**
	 * 释放摄像头
	 */
	public void  releaseCamera() {
		Log.d("Function", "releaseCamera");
	    if (mCamera != null) {
	        mCamera.release();
	        // Cleared so that prepareCamera can open the camera again later.
	        mCamera = null;
	    }
	}
	
	private GearView.LevelChanageListener levelChanageListener = new GearView.LevelChanageListener() {
		
		@Override
		public void levelChanage(int level) {
			setSosLevel(level);
		}
	};
	
	public void setSosLevel(int level){
		// The gear sends 0 for its SOS position, which is stored as 11 so that sos() can tell it
		// apart from the speed levels.
		sosLevel = level == 0 ? 11 : level;
		// The size is reset to 20 on each call, and only the SOS label uses 17.
		mSosLevelText.setTextSize(20f);
		if(sosLevel == 1){
			sosing = false;
			mHandler.removeCallbacks(mRunnable);
			// On returning to steady mode, the light is put back to match the switch, in case the
			// blink stopped in an off phase.
			fLToggle(flSwitch.isSelected());
			// Level 1 is shown as 0.
			mSosLevelText.setText(String.valueOf(0));
		}else{
			if(!sosing){
				sosing = true;
				sos();
			}
			mSosLevelText.setText(String.valueOf(sosLevel));
			if(sosLevel == 11){
				mSosLevelText.setText("SOS");
				mSosLevelText.setTextSize(17f);
			}
		}
	}
	
	public void sos(){
		// Any pending run is removed first, so at most one blink step is queued even when several
		// paths call this.
		mHandler.removeCallbacks(mRunnable);
		if(sosLevel == 11){
			mHandler.postDelayed(mRunnable, mSosSequence[mSosIndex]);
		}else{
			// Level 2 waits 1000 ms, level 5 waits 700 ms and level 10 waits 200 ms per phase.
			mHandler.postDelayed(mRunnable, 1200 - (sosLevel * 100));
		}
	}
	
	/**
	 * Without a camera flash, LedLayout is the light: this shows it or hides it.
	 */
	public void ledToggle() {
		ledLayout.setVisibility(ledLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
	
	public void soundToggle(){
		if(soundBtn.isSelected()){
			soundBtn.setSelected(false);
			isSound = false;
		}else{
			soundBtn.setSelected(true);
			isSound = true;
			// Plays the click directly, since playSound() checks isSound and that was false until
			// the line above.
			mSoundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
		}
		gearView.setIsSound(isSound);
	}
	public void playSound(){
		// Skips the sound when it is switched off, after onDestroy has released the pool, or while
		// no sound id is set.
		if(isSound && mSoundPool != null && soundId != 0)
			mSoundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
	}
	
	public void cameraUseing(){
		// mIsDialogShow is never cleared, so this dialog appears at most once per activity
		// instance. The OK button only clears builder.
		if(builder == null && mIsDialogShow == false){
			mIsDialogShow = true;
			builder = new AlertDialog.Builder(this, AlertDialog.THEME_TRADITIONAL)
						.setMessage(R.string.camera_useing)
						.setTitle(R.string.dialog_title)
						.setCancelable(false)
						.setNegativeButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								builder = null;
							}
						});
			builder.show();
		}
	}
	
	/**
	 * Doubles as the guard for the camera-in-use dialog while it is set.
	 */
	private AlertDialog.Builder builder;
	
	Runnable mRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Does nothing while the switch is off and does not repost, so blinking stops until
			// the switch turns the light on again.
			if(flSwitch.isSelected()){
				if(sosing){
					// gearView's selected state is the blink phase: true means this step turns the
					// light on.
					gearView.setSelected(!gearView.isSelected());
					fLToggle(gearView.isSelected());
					// Must come after fLToggle, because fLToggle(false) removes pending runs and
					// this reposts the next step.
					sos();
					if(gearView.isSelected() == false && sosLevel == 11){
						// The index moves on only after an off phase, so one entry times both
						// halves. For example, entry 0 gives 500 ms on and then 500 ms off.
						mSosIndex = (mSosIndex + 1) % mSosSequence.length;
					}
				}else{
					// Not blinking: the steady light is put back to match the switch, with no
					// repost.
					fLToggle(flSwitch.isSelected());
				}
			}
		}
	};
	
	private void setBrightness(int brightness){ 
	    WindowManager.LayoutParams lp = getWindow().getAttributes(); 
	    // Takes a percentage: 50 becomes 0.5 of full window brightness.
	    lp.screenBrightness = brightness / 100.0f; 
	    getWindow().setAttributes(lp); 
	} 
	
	public Boolean deviceHasFlashlight(){
		// Asks the package manager for the camera flash feature. Only this decides between the
		// torch paths and the LedLayout path.
		return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	}
	private void showSetPop(View v){
		View contentview = getLayoutInflater().inflate(R.layout.screen_set_pop_layout, null);
		// The popup takes focus and sizes itself to its content.
		final PopupWindow popupWindow = new PopupWindow(contentview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		CheckBox checkBox = contentview.findViewById(R.id.screen_checkbox);
		checkBox.setChecked(ShardUtils.isSetScreen(this));
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Changing the checkbox saves the new setting at once and closes the popup.
				ShardUtils.setScreen(getApplicationContext(), isChecked);
				popupWindow.dismiss();
			}
		});
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(v);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.on_off:
			// The switch's selected state is the single on/off flag that mRunnable and onPause
			// read.
			flSwitch.setSelected(!flSwitch.isSelected());
			playSound();
			fLToggle(flSwitch.isSelected());
			// The SOS pattern starts again from its first short flash next time.
			mSosIndex = 0;
			break;
		case R.id.other:
			playSound();
			showOther();
			break;
		case R.id.sound:
			soundToggle();
			break;
		case R.id.ledClose:
			// Closing the screen light turns the switch off, which also ends a blink.
			flSwitch.setSelected(false);
			ledToggle();
			break;
		case R.id.screen_set_btn:
			showSetPop(v);
			break;
		// Each menu entry turns the light off, which also drops any pending blink, before it
		// starts its screen.
		case R.id.led2:
			flSwitch.setSelected(false);
			playSound();
			fLToggle(flSwitch.isSelected());
			mSosIndex = 0;
			Intent intent = new Intent(this, LedActivity.class);
			startActivity(intent);
			break;
		case R.id.alarm:
			flSwitch.setSelected(false);
			playSound();
			fLToggle(flSwitch.isSelected());
			mSosIndex = 0;
			intent = new Intent(this, AlarmActivity.class);
			intent.putExtra("style", 1);
			startActivity(intent);
			break;
		case R.id.aid:
			flSwitch.setSelected(false);
			playSound();
			fLToggle(flSwitch.isSelected());
			mSosIndex = 0;
			intent = new Intent(this, AlarmActivity.class);
			intent.putExtra("style", 2);
			startActivity(intent);
			break;
		case R.id.help:
			flSwitch.setSelected(false);
			playSound();
			fLToggle(flSwitch.isSelected());
			mSosIndex = 0;
			intent = new Intent(this, HelpActivity.class);
			startActivity(intent);
			break;
		case R.id.ballroom:
			flSwitch.setSelected(false);
			playSound();
			fLToggle(flSwitch.isSelected());
			mSosIndex = 0;
			intent = new Intent(this, BallroomActivity.class);
			startActivity(intent);
			break;
		case R.id.love:
			flSwitch.setSelected(false);
			playSound();
			fLToggle(flSwitch.isSelected());
			mSosIndex = 0;
			intent = new Intent(this, LoveActivity.class);
			startActivity(intent);
			break;
		case R.id.dislike:
			finish();
			// Ends the whole process after the activity finishes.
			System.exit(0);
			break;
		case R.id.rating:
			// showGooglePlay stores its dialog as this button's tag, so it can be closed here.
			Dialog dialog = (Dialog) v.getTag();
			dialog.dismiss();

			try {
				// Opens this app's store page through the market scheme. If nothing handles it, a
				// toast is shown instead.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());  
			    Intent playIntent = new Intent(Intent.ACTION_VIEW, uri);  
			    playIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			    startActivity(playIntent);  
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), getString(R.string.not_found_play), Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	private void showOther(){
		other_bg.setVisibility(View.VISIBLE);
		// The dialog is built once and reused on later calls. other_bg is shown behind it and
		// hidden again on cancel.
		if(otherDialog != null){
			otherDialog.show();
		}else{
			otherDialog = new Dialog(this, R.style.dialog);
			final View contentview = LayoutInflater.from(this).inflate(R.layout.other_layout, null);
			contentview.findViewById(R.id.led2).setOnClickListener(this);
			contentview.findViewById(R.id.alarm).setOnClickListener(this);
			contentview.findViewById(R.id.aid).setOnClickListener(this);
			contentview.findViewById(R.id.help).setOnClickListener(this);
			contentview.findViewById(R.id.ballroom).setOnClickListener(this);
			contentview.findViewById(R.id.love).setOnClickListener(this);
			otherDialog.setContentView(contentview);
			otherDialog.setCancelable(true);
			otherDialog.setCanceledOnTouchOutside(false);
			otherDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					other_bg.setVisibility(View.GONE);
				}
			});
			otherDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				
				@SuppressLint("NewApi")
				@Override
				public void onShow(DialogInterface dialog) {
					View content = contentview.findViewById(R.id.content);
	                // Slides the content in from one content width to the left, with a slight
	                // overshoot.
	                ObjectAnimator slideIn = ObjectAnimator.ofFloat(content, "translationX", -content.getWidth(), 0);
	                slideIn.setDuration(1200L);
	                slideIn.setInterpolator(new OvershootInterpolator(1.2F));
	                // This later duration replaces the 1200 ms set above, so the slide takes 1000
	                // ms.
	                slideIn.setDuration(1000L);
	                AnimatorSet animatorSet = new AnimatorSet();
	                animatorSet.play(slideIn);
	                // Set before the animation starts, so the first frame is already off screen.
	                content.setTranslationX(-content.getWidth());
	                animatorSet.start();
				}
			});
			Window window = otherDialog.getWindow();
			final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE); 
			// The dialog window is sized to the full display.
			int width = wm.getDefaultDisplay().getWidth();
			int height = wm.getDefaultDisplay().getHeight();
			window.setLayout(width, height);
			 window.setWindowAnimations(R.style.dialog_anim); 
			otherDialog.show();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The screen light is hidden whenever the activity is no longer visible.
		ledLayout.setVisibility(View.GONE);
	}
	@Override
	public void onBackPressed() {
		// The camera is released and the process ends after the normal back handling.
		super.onBackPressed();
		if(mCamera != null){
			mCamera.release();
		}
		mCamera = null;
		finish();
		System.exit(0);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press shows the rating dialog and is consumed, so onBackPressed does not
		// run. Other keys, and later back presses, take the default path.
		if(keyCode == KeyEvent.KEYCODE_BACK && ShardUtils.isFirst(this)){
			showGooglePlay();
		}else{
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	private void showGooglePlay() {
		ShardUtils.setFirst(this);
		final Dialog dialog = new Dialog(this, R.style.dialog);

		View contentview = LayoutInflater.from(this).inflate(
				R.layout.play_dialog_layout, null);
		contentview.findViewById(R.id.dislike).setOnClickListener(this);
		contentview.findViewById(R.id.rating).setOnClickListener(this);
		contentview.findViewById(R.id.rating).setTag(dialog);
		

		View head = contentview.findViewById(R.id.head);
		head.setOnClickListener(this);

		// Pulses the head between 0.8 and 1.2 scale around its top-left corner, going back and
		// forth every second for as long as it runs.
		final ScaleAnimation animation = new ScaleAnimation(0.8f, 1.2f, 0.8f,
				1.2f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(1000);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		head.startAnimation(animation);

		dialog.setContentView(contentview);
		// The dialog can't be cancelled, so only the dislike button (which exits) or the rating
		// button (which closes it) leave it.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				animation.cancel();
			}
		});
		
		
		Window window = dialog.getWindow();
		final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE); 
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		window.setLayout(width, height);
		 window.setWindowAnimations(R.style.dialog_anim); 
		dialog.show();

	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mSoundPool != null){
			mSoundPool.release();
			mSoundPool = null;
		}
		if(mCamera != null){
			mCamera.release();
			mCamera = null;
		}
		// A pending blink step is removed so it can't run after the activity is gone.
		mHandler.removeCallbacks(mRunnable);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		if(flSwitch.isSelected()){
			// onResume runs after onRestart and takes the camera again. The 500 ms delay lets the
			// light and the blink restart after that.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					fLToggle(true);
					sos();
				}
			}, 500);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Takes back the camera that onPause let go, or tries again if opening failed earlier.
		prepareCamera();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		ledLayout.setVisibility(View.GONE);
		// Blinking stops in the background. onRestart starts it again when the switch is still on.
		mHandler.removeCallbacks(mRunnable);
		// With the light off, the camera is let go for other apps; onResume takes it again.
		if(!flSwitch.isSelected()){
			releaseCamera();
		}
	}
	
	
}
