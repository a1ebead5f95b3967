package com.galratix.asdk.air.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Placeholder handler that logs the function name it was registered under.
 */
public class Other implements FREFunction {
	
	private String functionName = "";
	
	public Other(String name) {
		functionName = name;
	}
	
	@Override
	public FREObject call(FREContext freContext, FREObject[] freObjects) {
		
		Log.e("CC", "Call other by " + functionName);

		// Always returns null to ActionScript.
		return null;
	}
}
