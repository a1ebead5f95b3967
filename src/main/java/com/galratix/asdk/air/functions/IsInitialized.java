package com.galratix.asdk.air.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galratix.asdk.air.ANECallback;

/**
 * Answers whether initialize has handed ANECallback its context.
 */
public class IsInitialized implements FREFunction {

	@Override
	public FREObject call(FREContext freContext, FREObject[] freObjects) {
		// True right after initialize, even before AuthActivity has reported.
		return FREObject.newObject(ANECallback.mContext != null);
	}
}
