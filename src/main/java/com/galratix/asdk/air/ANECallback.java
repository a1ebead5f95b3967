package com.galratix.asdk.air;

import android.util.Log;

import com.adobe.fre.FREContext;

/**
 * Static relay from SDK task events to the AIR runtime; every dispatch is dropped until init
 * stores a context.
 */
public class ANECallback {
	public static FREContext mContext = null;
	
	public static void init(FREContext context) {
		mContext = context;
	}
	
	public static void dispatchEvent(String id, TaskEvent event) {
		if (mContext == null) {
			return; // Nothing to do.
		}
		
		Log.d("CC", "Dispatch event : " + event.toString());
		
		mContext.dispatchStatusEventAsync("DMM." + id, event.toString());
		
		// SPLASH ids also raise an authorization status event on top of the "DMM."-prefixed one.
		if (id.equals("SPLASH.ERROR")) {
			mContext.dispatchStatusEventAsync("unauthorized", "dmm_extension_event");
		} else if (id.equals("SPLASH.CLOSE")) {
			mContext.dispatchStatusEventAsync("authorized", "dmm_extension_event");
		} else if (id.equals("SPLASH.DESTROY")) {
			mContext.dispatchStatusEventAsync("splash_destroy", "dmm_extension_event");
		}
	}
}
