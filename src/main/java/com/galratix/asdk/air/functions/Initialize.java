package com.galratix.asdk.air.functions;

import android.content.Intent;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galratix.asdk.AuthActivity;
import com.galratix.asdk.air.ANECallback;

/**
 * Stores the context for event relay and then opens the SDK authentication activity.
 */
public class Initialize implements FREFunction {

	@Override
	public FREObject call(FREContext freContext, FREObject[] freObjects) {
		
		try {
			// Done first so events raised by the activity started below can be dispatched.
			ANECallback.init(freContext);
			
			// Both arguments are read and logged but not otherwise used here.
			String xmlPath = freObjects[0].getAsString();
			Log.d("CC", "dmm xml config : " + xmlPath);
			
			String orientation = freObjects[1].getAsString();
			Log.d("CC", "dmm guest orient : " + orientation);
			
			Intent intent = new Intent(freContext.getActivity(), AuthActivity.class);
			freContext.getActivity().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}	
}
