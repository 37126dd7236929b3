/*
 * Static pass-through to Umeng's MobclickAgent for session pause and resume, custom events, error
 * reports and online config parameters. getOnlineKeyValue returns whatever the SDK gives for the
 * key; LoadAds compares it with "false" to decide whether to hide ads.
 */
package com.android.common.inbuymodule;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class TrackerWrapper {


	public static void pause(Context context) {
		MobclickAgent.onPause(context);
	}

	public static void resume(Context context) {
		MobclickAgent.onResume(context);
	}

	
	public static void updateParams(Context context) {

		MobclickAgent.updateOnlineConfig(context);
	
	}
	
	public static void event(Context context, String tag, HashMap<String, String> fields) {
	
		MobclickAgent.onEvent(context, tag, fields);
	
	}
	
	public static String getOnlineKeyValue(Context context, String key) {
	
		return MobclickAgent.getConfigParams(context, key);
	}
	
	public static void reportError(Context context, String error)
	{
		MobclickAgent.reportError(context, error);
	}
}
