/*
 * Ad listener that hides a container view when a banner fails to load and makes it visible again
 * when the ad is opened; LoadAds hands it the container through setView. Toasts naming each
 * callback appear only when mTip is true, and mTip starts false with nothing in this class setting
 * it, so by default only the visibility changes take effect.
 */
package com.android.common.inbuymodule;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class ToastAdListener extends AdListener{

	private Context mContext;
	/**
	 * Null until setView is called; every use checks for null first.
	 */
	private View mView;
	private boolean mTip = false;
	
	public ToastAdListener(Context context){
		mContext = context;
	}
	
	public void setView(View view){
		mView = view;
	}
	
	@Override
	public void onAdLoaded() {
		if(mTip){
			Toast.makeText(mContext, "onAdLoaded()", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
	    String errorReason = "";
	    // An error code outside these four leaves errorReason empty and the view's visibility as
	    // it was.
	    switch(errorCode) {
	        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
	            errorReason = "Internal error";
	            if(mView != null){
					mView.setVisibility(View.GONE);
				}
	            break;
	        case AdRequest.ERROR_CODE_INVALID_REQUEST:
	            errorReason = "Invalid request";
	            if(mView != null){
					mView.setVisibility(View.GONE);
				}
	            break;
	        case AdRequest.ERROR_CODE_NETWORK_ERROR:
	            errorReason = "Network Error";
	            if(mView != null){
					mView.setVisibility(View.GONE);
				}
	            break;
	        case AdRequest.ERROR_CODE_NO_FILL:
	            errorReason = "No fill";
	            if(mView != null){
					mView.setVisibility(View.GONE);
				}
	            break;
	    }
	    if(mTip){
			Toast.makeText(mContext, String.format("onAdFailedToLoad(%s)", errorReason), Toast.LENGTH_SHORT).show();
	    }
	    
	}

	@Override
	public void onAdOpened() {
		if(mTip){
			Toast.makeText(mContext, "onAdOpened()", Toast.LENGTH_SHORT).show();	
		}
		// Undoes a hide from an earlier failed load.
		if(mView != null){
			mView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAdClosed() {
		if(mTip){
			Toast.makeText(mContext, "onAdClosed()", Toast.LENGTH_SHORT).show();	
		}
	}

	@Override
	public void onAdLeftApplication() {
		if(mTip){
			Toast.makeText(mContext, "onAdLeftApplication()", Toast.LENGTH_SHORT).show();
		}
	}
	
}
