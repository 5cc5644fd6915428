// Stand-in for the ad SDK's AdView, which no registry here serves: an empty banner. There is no
// ad network here, so every load tells the listener that no ad could be had.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	/** Error code for a request that found no ad to show. */
	private static final int NO_FILL = 3;

	private AdListener mAdListener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener adListener) {
		mAdListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		if (mAdListener != null) {
			mAdListener.onAdFailedToLoad(NO_FILL);
		}
	}
}
