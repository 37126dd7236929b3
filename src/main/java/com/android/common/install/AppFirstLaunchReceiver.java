/*
 * Handles package-installed broadcasts: if the new package has a stored TrackUtil entry, it
 * reports the install through CustomInstallReceiver as "timeout" when the entry's time is over ten
 * minutes old and as "ok" otherwise, then removes the entry.
 */
package com.android.common.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class AppFirstLaunchReceiver extends BroadcastReceiver {

	private Timer mOpenTest = null;

    final class TestOpenTask extends TimerTask {
        @Override
        public final void run() {
        }
    }
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			
			// TrackUtil needs the context before any key lookup.
			TrackUtil.getInstance().setContext(context);
			
			String pkg = intent.getData().getSchemeSpecificPart();
			
		    if (TrackUtil.getInstance().getAllKeys().contains(pkg)) {
				
				String value = TrackUtil.getInstance().getValueForKey(pkg);

		        if (!TextUtils.isEmpty(value)) {
		        	
		        	String rs[] = value.split(":");
		        	try {
		        		// The part after the first colon is read as epoch milliseconds; a missing
		        		// colon or non-number throws, is swallowed, and the install is reported as
		        		// "ok".
		        		long t = Long.parseLong(rs[1]);
			        	
			        	// 10 * 60 * 1000 is 600000 ms, so t = 0 seen at 700000 is a timeout.
			        	if ((System.currentTimeMillis() - t) > 10 * 60 * 1000) {
			        		
			        		TrackUtil.getInstance().removeKey(pkg);
			        		CustomInstallReceiver.onEventInstallPkgEx(context, pkg, "timeout");
			        		
			        		return;
			        	}
		        	} catch (Exception ex) {
		        		
		        	}
		        	
		        	CustomInstallReceiver.onEventInstallPkgEx(context, pkg, "ok");
				
		        	TrackUtil.getInstance().removeKey(pkg);
		        	
		        	Log.e("TEST","param:" + pkg);
				
		        }
		    }
		}
	
	}
}
