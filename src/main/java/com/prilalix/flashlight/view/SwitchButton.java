/*
 * A vertical on/off switch drawn from a background bitmap and two knob bitmaps. Its size is always
 * the background's size. While a finger is down, the on-knob follows the finger's Y, kept within
 * the top and bottom padding. On release the state becomes on if the last Y was in the upper half.
 * The listener is called only when that changes the state. With no touch, the knob is drawn at the
 * top for on or at the bottom for off.
 */
package com.prilalix.flashlight.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prilalix.flashlight.R;

/**
 * 自定义开关按钮
 */
public class SwitchButton extends View{
	
	private Bitmap onBtnBitmap,offBtnBitmap;//开启、关闭状态的按钮图片
	private boolean currentState;         	 //当前开关的状态
	private Bitmap switchBitMap;             //开关背景
	private int switchBitMapWidth,switchBitMapHeight; //开关背景的宽高
	private int slideBitMapWidth,slideBitMapHeight;   //开关按钮的宽高
	/**
	 * Last touch Y in view pixels. It is read on release to decide the new state.
	 */
	private int currentY;                    //滑块当前所到达的位置
	/**
	 * Centres the knob horizontally. For example, a 100 px background and a 60 px knob give 20.
	 */
	private int leftMar;                     //slideBitMap的左边距
	
	private OnToggleStateChangedListener mChangedListener;   //监听开关的状态改变
		
	
	/**
	 * Paddings are in dp and converted with dip2px each time they are used.
	 */
	private int padingBottom = 3;
	private int padingTop = 8;
	private boolean isSliding = false;
	
	public SwitchButton(Context context){
		this(context,null);		
	}
	
	public SwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	
	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs,defStyle);
		
		initBitmap();
	}
	
	/**加载图片资源
	 * 
	 */
	private void initBitmap() {
		switchBitMap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_switch_bg);
		onBtnBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_switch_on);
		offBtnBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_switch_off);
	
		slideBitMapWidth = onBtnBitmap.getWidth();
		slideBitMapHeight = onBtnBitmap.getHeight();
		
		switchBitMapWidth = switchBitMap.getWidth();
		switchBitMapHeight = switchBitMap.getHeight();
		
		leftMar = (switchBitMapWidth - slideBitMapWidth ) /2;
		
	}
	

	/**制定视图大小
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measure specs are ignored, and the view always takes the background bitmap's size.
		setMeasuredDimension(switchBitMapWidth, switchBitMapHeight);
	}


	/**把图形画到布局上
	 */
	@Override
	protected void onDraw(Canvas canvas) {		
		canvas.drawBitmap(switchBitMap, 0, 0, null);
		
		if(isSliding){
			// Places the knob so its centre follows the finger. It is then clamped: at density 2,
			// the top limit is 16 px and a 200 px background with a 60 px knob has a bottom limit
			// of 134 px.
			int dis = currentY - slideBitMapHeight/2;  
			
			if(dis < dip2px(padingTop)){
                dis = dip2px(padingTop);
            }else if(dis > switchBitMapHeight - slideBitMapHeight - dip2px(padingBottom)){
                dis = switchBitMapHeight - slideBitMapHeight - dip2px(padingBottom);
            }
			
			// While sliding, the on-knob bitmap is drawn whatever the current state.
			canvas.drawBitmap(onBtnBitmap, leftMar, dis, null);
		}else{
			if (currentState) {
				canvas.drawBitmap(onBtnBitmap, leftMar, dip2px(padingTop), null);
			}else{
			
				int y = switchBitMapHeight - slideBitMapHeight - dip2px(padingBottom);
				canvas.drawBitmap(offBtnBitmap, leftMar, y, null);				
			}
		}
		
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The raw action is used, so secondary-pointer actions match no case and only trigger the
		// invalidate below.
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
                isSliding = true;
				currentY = (int)event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				currentY = (int)event.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
                isSliding = false;
				
				// The boundary is the background's half height. With a height of 200, a release at
				// 99 turns the switch on and a release at 100 turns it off.
				int bgCenter = switchBitMapHeight / 2;
				boolean state = false;
				if(currentY < bgCenter){ //当在开启的按钮范围内
					state = true;
				}
				// The listener runs before currentState is assigned, so isToggleState() inside the
				// callback still returns the old state.
				if (state != currentState && mChangedListener != null) {
					mChangedListener.onToggleStateChanged(state);
				}
				currentState = state;
				
				break;
		}
		invalidate();
		return true;
	}
	
	public OnToggleStateChangedListener getOnToggleStateChangedListener() {
		return mChangedListener;
	}

	public void setOnToggleStateChangedListener(OnToggleStateChangedListener mChangedListener) {
		this.mChangedListener = mChangedListener;
	}


	public boolean isToggleState() {
		return currentState;
	}


	public void setToggleState(boolean currentState) {
		// Sets the state without notifying the listener.
		this.currentState = currentState;
	}


	/**
	 * 开关状态改变的监听
	 *
	 */
	public static interface OnToggleStateChangedListener {
		/**
		 * 状态改变的时候回调方法
		 * @param state 当前开关的状态
		 */
		void onToggleStateChanged(boolean state);
	}
	
    public int dip2px(float dpValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive values to the nearest pixel. For example, 3 dp at density 1.5
        // gives 4.5 + 0.5, which truncates to 5.
        return (int) (dpValue * scale + 0.5f);
    }

}
