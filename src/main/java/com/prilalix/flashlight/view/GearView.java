/*
 * Draws a gear strip that the user drags sideways without end and that snaps to one of 22 equal
 * steps across the image, playing a click near step boundaries. A drag changes only offset, which
 * is the distance from the touch-down X. onDraw and setLevelAction both find the image column
 * shown at the centre as level * levelWidth - offset, wrapped into the bitmap width. On release
 * fitLevel animates offset to the nearest step multiple, then folds it into level and resets
 * offset to zero. The listener gets half the step index, rounded, during a drag and after each
 * snap.
 */
package com.prilalix.flashlight.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prilalix.flashlight.R;

public class GearView extends View {
	protected Context mContext;
	private Bitmap gearBitmap;
	private final int totalLevel = 22 ; // 22 档范围
	/**
	 * Step index within the 22 steps. The listener never gets this value directly, only half of it
	 * rounded.
	 */
	private int level = 2;//默认档位 2
	private int currentVolume;
    private int maxVolume;
	private int soundId;
	private SoundPool mSoundPool;

	private int bw;
	/**
	 * Pixel width of one step, bw / totalLevel. For example, a 440 px bitmap gives 20 px per step.
	 */
	private float levelWidth;
	private float lastX , lastY;
	private boolean isSound = true;
	private static final String TAG = "GearView";

	private static final int ITEM_HOVER_DELAY = 450;
	
	private LevelChanageListener levelChanageListener;
	
	/**
	 * Total drag distance in pixels since ACTION_DOWN. Positive when the finger moves right. It is
	 * reset to zero when a snap animation ends.
	 */
	private float offset = 0;
	private ValueAnimator snapAnimator;
	
	public GearView(Context context) {
		super(context);
		sharedConstructor(context);
	}

	public GearView(Context context, AttributeSet attrs) {
		super(context, attrs);
		sharedConstructor(context);
	}

	public GearView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		sharedConstructor(context);
	}

	private void sharedConstructor(Context context) {
		mContext = context;
		// 加载轮轴图片
		BitmapDrawable gear = (BitmapDrawable) context.getResources().getDrawable(R.drawable.gear);
		gearBitmap = gear.getBitmap();
		bw = gearBitmap.getWidth();
		levelWidth = bw * 1f / totalLevel;
		try {
			// maxStreams is 1, so at most one click plays at once and a new play takes over the
			// stream.
			mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
		} catch (Exception e) {
			e.printStackTrace();
		}
		soundId = mSoundPool.load(context, R.raw.gear, 1);
	}
	
	/** 
     * 当前View的layout发生变化
     */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (getHeight() > 0) {//根据父容器调整高度
			// Only the height is scaled to the view. The width is kept, so bw and levelWidth come
			// out unchanged.
			gearBitmap = Bitmap.createScaledBitmap(gearBitmap, gearBitmap.getWidth(), getHeight(), true);
		}
		bw = gearBitmap.getWidth();
		levelWidth = bw * 1f / totalLevel;
	}
	
	/**
	 * 是否开启声音
	 * @param isSound
	 */
	public void setIsSound(boolean isSound){
		this.isSound = isSound;
	}

	/**
	 * 创建声音
	 */
	public void playSound() {
		if (isSound) {
			mSoundPool.play(soundId, 1, 1, 1, 0, 1);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mSoundPool.release();
	}
	
	@Override
	public void invalidate() {
		super.invalidate();
	}

	private long lastPlayTime = 0;
	private boolean isMove = false;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking strips the pointer-index bits, so multi-pointer actions still match these cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// A snap still running is finished first, so that it can't overwrite this drag.
			if (snapAnimator != null && snapAnimator.isRunning()) {
				snapAnimator.end();
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			isMove = true;
			// Measured from the touch-down X, not the previous move, so offset is the whole drag
			// so far.
			offset = (event.getX() - lastX);
			float temp = Math.abs(offset % levelWidth);
			//计算声音
			if((temp <= levelWidth / 10 || temp >= levelWidth * 9 / 10) && System.currentTimeMillis() - lastPlayTime > 20){
				lastPlayTime = System.currentTimeMillis();
				if(isSound){
					playSound();
				}
			}
			invalidate();
			setLevelAction(offset);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			isMove = false;
			fitLevel(offset);
			break;
		}

		return true;
	}
	
	private void setLevelAction(float off) {
		// Strip position wrapped into 0..bw by adding or subtracting bw. For example, level 2 at
		// 20 px with off 50 gives -10, then bw - 10.
		float x = level * levelWidth - off;
		while (x > bw) {
			x = x - bw;
		}
		while (x < 0) {
			x = x + bw;
		}
		float tempLeve = x / levelWidth;
		if (levelChanageListener != null) {
			// Reports half the fractional step index, rounded. For example, x = 110 with
			// levelWidth 20 gives 5.5, and round(2.75) = 3.
			levelChanageListener.levelChanage(Math.round(tempLeve/2));
		}
	}

	/**
	 * 动画控制使轮轴吸附到档位
	 */
	public void fitLevel(float offset) {//offset:当前偏移量
		// x is how far offset is past the last step boundary. It decides whether to snap forward
		// or back, to the nearer boundary. With levelWidth 20, offset 27 gives x 7, which snaps to
		// 20. Offset 35 gives x 15, which becomes 5 and snaps to 40. Offset -27 snaps to -20.
		float x = Math.abs(offset % levelWidth);//默认档位左右有一些范围，在这个范围内放开，则吸附到默认档位
		if(offset > 0){
			if (x > levelWidth / 2) {//档位左边
				x = levelWidth - x;//负偏移
				snapAnimator = ValueAnimator.ofFloat(offset, offset + x);
			} else {//档位右边
				snapAnimator = ValueAnimator.ofFloat(offset, offset - x);
			}
		}else{
			if (x > levelWidth / 2) {//档位左边
				x = levelWidth - x;//负偏移
				snapAnimator = ValueAnimator.ofFloat(offset, offset - x);
			} else {//档位右边
				snapAnimator = ValueAnimator.ofFloat(offset, offset + x);
			}
		}
		
		snapAnimator.setDuration(300);
		snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				GearView.this.offset = (float) animation.getAnimatedValue();
				invalidate();
			}
		});
		snapAnimator.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// Turns the snapped offset into a new level with the same wrap as onDraw. For
				// example, level 2, levelWidth 20 and offset -20 give x = 60, so level becomes 3.
				float x = level * levelWidth - GearView.this.offset;
				while (x > bw) {
					x = x - bw;
				}
				while (x < 0) {
					x = x + bw;
				}
				level = Math.round(x / levelWidth);
				//动作结束时回调，防止在吸附过程中回调
				if (levelChanageListener != null) {
					levelChanageListener.levelChanage(Math.round(level / 2f));
				}
				// Zeroing offset after level takes over the position keeps level * levelWidth -
				// offset unchanged, so the strip does not jump.
				GearView.this.offset = 0;
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
		
		snapAnimator.start();
	}
	
	public void setLevelChanageListener(LevelChanageListener levelChanageListener) {
		this.levelChanageListener = levelChanageListener;
	}
	
	/**
	 * 实现轮轴无状态改变下的重复绘制,采取循环截取轮轴图片然后拼凑进行绘制
	 */
	@Override  
    protected void onDraw(Canvas canvas) {  
        super.onDraw(canvas);
        int w = canvas.getWidth();//界面宽度
        bw = gearBitmap.getWidth();//图片宽度
        int bh = gearBitmap.getHeight();//图片高度
       
        // 绘制轮轴
        int x0 = (int) (level * levelWidth - offset);//position
        while(x0 > bw){//记录部分超出宽度时取余
        	x0 = x0 - bw;
        }
        while(x0 < 0){
        	x0 = x0 + bw;
        }
        // x1 is where the part right of centre ends in the bitmap. Anything past bw is carried in
        // x3 and drawn again from column 0.
        int x1 = x0 + w / 2;
        int sx0 = x0;
      
        int x2 = 0, x3 = 0, x4 = 0, x5 =0 ;
        
        if(x1 > bw){//右边部分超出图片宽度
        	x2 = x1 - bw;
        	x1 = bw;
        }

        x3 = x2;
        x2 = 0;
        
        // x5 is where the part left of centre starts. When it is negative, the left part wraps to
        // the bitmap's right end.
        x5 = x0 - w / 2;
        x4 = 0;
        
        // Example with w 200, bw 440 and x0 50. x5 becomes 390, x4 becomes 50 and x0 becomes 440.
        // Columns 0..50 are drawn just left of centre, and columns 390..440 are drawn before them.
        if(x5 < 0){//左边部分超出图片宽度
        	x0 = x0 + bw;//起点位置从右边开始采集部分图片
        	x5 = x5 + bw;
        	if(x0 > bw){
        		x4 = sx0;
        		x0 = bw;
        	}
        }
        
        // Main right part: from the centre column to the bitmap end or half the view width.
        if(x1 > sx0){
	        canvas.drawBitmap(gearBitmap, new Rect(sx0, 0, x1, bh), new RectF(w / 2f, 0, w / 2f + x1 - sx0, bh), null);        
        }
        
        if(x3 > x2){//右边部分图片绝对起点x2和采样终点位置x3
        	canvas.drawBitmap(gearBitmap,new Rect(x2, 0, x3, bh), 
        			new RectF(w / 2f + x1 - sx0, 0, w / 2f + x1 - sx0 + x3 - x2, bh), null);
        }
        
        if(x4 > x2){//已超出宽度部分图片的左边部分
        	canvas.drawBitmap(gearBitmap,new Rect(x2, 0, x4, bh), 
        			new RectF( w / 2f - (x4 - x2), 0, w / 2f, bh), null);
        }
        
        if(x0 > x5){//已超出宽度部分图片的剩余的右边部分
        	canvas.drawBitmap(gearBitmap,new Rect(x5, 0, x0, bh), 
        			new RectF(w / 2f - (x4 - x2) - (x0 - x5), 0, w / 2f - (x4 - x2), bh), null);
        }
     
    }  
	
	/**
	 * 当前档位变化
	 *
	 */
	public interface LevelChanageListener{
		public void levelChanage(int level);
	}
}
