/*
 * Places a banner ad inside a RelativeLayout found by id in a given view, gated by an online
 * config value read through TrackerWrapper. Both public overloads delegate to the private method
 * with manageVisibility true and load false. If the config value is "false" the container is
 * hidden. Otherwise an AdView passed in is moved into the container, and when none is passed a new
 * banner is built, given an ad unit id and loaded. Callers keep the returned AdView and pass it
 * back on later calls so it is reused rather than rebuilt.
 */
package com.android.common.inbuymodule;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class LoadAds {
	public static void showAds(View v, int id) {
		
		RelativeLayout rl = (RelativeLayout) v.findViewById(id);
		
		if (rl != null) {
			rl.setVisibility(View.VISIBLE);
		}
	}
	
	public static void hideAds(View v, int id) {
		RelativeLayout rl = (RelativeLayout) v.findViewById(id);
		
		if (rl != null) {
			rl.setVisibility(View.GONE);
		}
	}

	public static AdView loadAds(Context context,
			AdView adView, View v, int layoutRes,
			String onlineKey, String onlineKeyID, String defaultAdID) {

		return loadAds(context, adView, v, layoutRes, onlineKey, 
				onlineKeyID, defaultAdID, true, false, new ToastAdListener(context));
	}

	
	public static AdView loadAds(Context context,
			AdView adView, View v, int layoutRes,
			String onlineKey, String onlineKeyID, String defaultAdID, AdListener l) {
		
	  return loadAds(context, adView, v, layoutRes, onlineKey, 
	   onlineKeyID, defaultAdID, true, false, l);
	 }
	 
	 private static AdView loadAds(Context context,
	   AdView adView, View v, int layoutRes,
	   String onlineKey, String onlineKeyID, String defaultAdID, boolean manageVisibility, boolean load, AdListener l) {
		
		try 
		{
			String key = TrackerWrapper.getOnlineKeyValue(context, onlineKey);
			RelativeLayout rl = (RelativeLayout) v.findViewById(layoutRes);
			// A null config value throws here and lands in the outer catch, so the caller's adView
			// comes back unchanged.
			if (key.equalsIgnoreCase("false")) {
				rl.setVisibility(View.GONE);
				return adView;
			}
			
			if (!key.equalsIgnoreCase("false")) {
				if (adView != null) {
					
					// A view can only have one parent, so the reused ad is detached first; note
					// this clears every child of that former parent, not just the ad.
					ViewGroup localViewGroup = (ViewGroup) adView.getParent();
					if (localViewGroup != null) {
						localViewGroup.removeAllViews();
					}
					
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					
					rl.addView(adView, layoutParams);
					
					// Both public overloads pass load as false, so a reused AdView is reattached
					// without a new ad request.
					if (load) {
						// Initiate a generic request to load it with an ad
						AdRequest adRequest = new AdRequest.Builder().build();
						adView.loadAd(adRequest);
					}
				} else {
					AdView newAdView = new AdView(context);
					try {
						// Online ad unit id, falling back to the default one
						key = TrackerWrapper.getOnlineKeyValue(context, onlineKeyID);
						// A null or empty online id falls back to defaultAdID.
						if (key != null && key.length() > 0) {
							newAdView.setAdUnitId(key);
						}else{
						newAdView.setAdUnitId(defaultAdID);
						}
						// Let the system know the ad size
						newAdView.setAdSize(AdSize.BANNER);
						newAdView.setAdListener(l);
						

						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						rl.addView(newAdView, layoutParams);
						// Only a ToastAdListener receives the container, so that it can hide it
						// when loading fails.
						if(manageVisibility && l instanceof ToastAdListener){
							ToastAdListener listener = (ToastAdListener) l;
							listener.setView(rl);
						}
						// Initiate a generic request to load it with an ad
						AdRequest adRequest = new AdRequest.Builder().build();
						newAdView.loadAd(adRequest);
						Log.e("ADVIEW","show");
					} catch (Exception e) 
					{
						// Setup threw partway: the caller keeps what it passed in, so its next call
						// builds and loads a new AdView.
						return adView;
					}

					return newAdView;
				}
			}
		} catch (Exception e) 
		{

		}
		
		// Reached after reusing a passed-in AdView or after any exception in the outer block,
		// returning the caller's view.
		return adView;
	}
	
	
}
