/*
 * Reads the check_action extra when created and runs an update check: "umeng" in any case calls
 * UpdateVersion.checkUpdate with false, and any other value calls checkUpdateWhenStart.
 */
package com.android.common.inbuymodule;

import android.app.Activity;
import android.os.Bundle;

public class UpdateActivity extends Activity {
	
	public final static String CHECK_UPDATESNOW = "updatenow";

	public static String CHECK_ACTION = "check_action";
	

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String action =  getIntent().getStringExtra(CHECK_ACTION);
		// A missing extra gives null here and throws.
		if(action.equalsIgnoreCase("umeng")) 
		{
			UpdateVersion.checkUpdate(this, false);
			
		} 
		else 
		{
			UpdateVersion.checkUpdateWhenStart(this);
		}
    }
    
}
