/*
 * Spawns heart-shaped buttons every 300 ms while started. Each one rises from the screen height by
 * twice that height over five seconds and is removed when its animation ends or is cancelled. Each
 * heart gets a random square size between an eighth and three quarters of the screen width, and a
 * random left margin. init reads the screen size through the Activity's WindowManager. Clicks on
 * hearts go to the onViewOnclick listener.
 */
package com.prilalix.flashlight.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.prilalix.flashlight.R;

import java.util.concurrent.LinkedBlockingQueue;

public class LoveView extends FrameLayout implements View.OnClickListener{
    /**
     * The branch at 403 reuses the button at the head of this queue when that button has no
     * parent.
     */
    private LinkedBlockingQueue<Button> mImglist = new LinkedBlockingQueue<Button>();
    private int width;
    private int height;
    private Handler mHandler = new Handler();
    private Context mContext = null;

	public LoveView(Context context) {
		super(context);
        mContext = context;
		init();
	}

	public LoveView(Context context, AttributeSet attrs) {
		super(context, attrs);
        mContext = context;
		init();
	}

	private void init() {
        // The cast needs the view's context to be an Activity. Any other context throws
        // ClassCastException.
        final WindowManager wm = ((Activity) getContext()).getWindowManager();
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
	}

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            Button queued = mImglist.peek();
            final Button heart;
            // The size is clamped to width/8..3*width/4. With width 800, a random 50 becomes 100
            // and a random 700 becomes 600.
            int imgwidth = (int) (Math.random()*width);
            if(imgwidth < width / 8){
                imgwidth = width / 8;
            }
            if(imgwidth > width * 3 / 4){
                imgwidth = width * 3 / 4;
            }
            if (queued == null || queued.getParent() != null) {
                heart = new Button(mContext);
                heart.setBackgroundResource(R.drawable.love_img);
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.width = imgwidth;
                params.height = imgwidth;
                params.topMargin = height;
                
                // The left margin ranges up to width - imgwidth/2, so up to half of a heart can
                // reach past the right edge.
                params.leftMargin = (int) (Math.random() * (width - imgwidth/2));
                heart.setLayoutParams(params);
                final ObjectAnimator animator = ObjectAnimator.ofFloat(heart,
                        "translationY", 0, -height * 2);
                animator.setDuration(5000);
                animator.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// Removing the heart on end and on cancel stops finished hearts from
						// piling up as children.
						removeView(heart);
					}

					@Override
					public void onAnimationCancel(Animator animation) {
						removeView(heart);
					}
				});
                heart.setOnClickListener(LoveView.this);
                // The animator is stored on the button, so the reuse branch can restart it without
                // building a new one.
                heart.setTag(R.integer.anim, animator);
                addView(heart);
                animator.start();
            } else {
                heart = mImglist.poll();
                LayoutParams params = (LayoutParams) heart.getLayoutParams();
                params.width = imgwidth;
                params.height = imgwidth;
                params.topMargin = height;
                params.leftMargin = (int) (Math.random() * (width - imgwidth/2));
                heart.setLayoutParams(params);
                addView(heart);
                ObjectAnimator animator = (ObjectAnimator) heart.getTag(R.integer.anim);
                animator.start();
            }
            // The runnable reposts itself, so hearts keep coming until stopAnim removes the
            // pending post.
            mHandler.postDelayed(mRunnable, 300);
        }
    };

    public void startAnim() {
        mHandler.post(mRunnable);
    }

    public void stopAnim() {
        // This only cancels the next spawn. Hearts already rising finish their animation.
        mHandler.removeCallbacks(mRunnable);
    }
    private onViewOnclick mViewclick = null;
    public void setViewClick(onViewOnclick mViewclick) {
        this.mViewclick = mViewclick;
    }

    public interface onViewOnclick {
        public void onClick(View view);
    }

    @Override
    public void onClick(View v) {
        if(mViewclick!=null)
            mViewclick.onClick(v);
    }

}
