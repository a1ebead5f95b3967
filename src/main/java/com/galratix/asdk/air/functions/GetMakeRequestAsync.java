package com.galratix.asdk.air.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galratix.asdk.RequestManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * Sends a form post to callbackUrl and returns its rc and body fields as a MakeRequest object.
 */
public class GetMakeRequestAsync implements FREFunction {
	
	@Override
	public FREObject call(FREContext freContext, FREObject[] freObjects) {
		
		FREObject[] params = new FREObject[2];
		
		try {
			// Get parameters.
			final String callbackUrl = freObjects[0].getAsString();
			Log.d("CC", "callbackUrl : " + callbackUrl);
			
			String postData = freObjects[1].getAsString();
			Log.d("CC", "postData : " + postData);
			
			// Convert postData to post param map
			Type type = new TypeToken<Map<String, String>>(){}.getType();
			Map<String, String> postParams = new Gson().fromJson(postData, type);
			
			// Convert map to string
			StringBuilder sb = new StringBuilder();
			// Keys and values are joined unencoded; {"a":"1","b":"2"} becomes "a=1&b=2" in HashMap
			// order.
			for (Map.Entry<String, String> entry : postParams.entrySet()) {
				sb.append(entry.getKey());
				sb.append("=");
				sb.append(entry.getValue());
				sb.append("&");
			}
			
			// Drops the trailing "&"; an empty map has no "&", so lastIndexOf gives -1 and this
			// throws, ending in null.
			sb.deleteCharAt(sb.lastIndexOf("&"));
			
			final String postString = sb.toString();
			
			// Call request
			ExecutorService executor = Executors.newSingleThreadExecutor();
			Future<String> future = executor.submit(new Callable<String>() {
			
				@Override
				public String call() throws Exception {
					return RequestManager.requestPostFromANE(callbackUrl, postString);
				}				
			});
			executor.shutdown();
			
			String executeResult = future.get();
			
			// Skips any text before the first "{" so the rest parses as JSON; no "{" throws.
			executeResult = executeResult.substring(executeResult.indexOf("{"));
			// Parse the result
			JSONObject jo = new JSONObject(executeResult);
			
			Iterator<String> keys = jo.keys();
			
			// Only the first top-level key is read, and its value must be an object with "rc" and
			// "body".
			String key = keys.next();
			JSONObject data = (JSONObject)jo.get(key);
			
			params [0] = FREObject.newObject(data.getString("rc"));
			params [1] = FREObject.newObject(data.getString("body"));
			
			return FREObject.newObject("com.galratix.asdk.air.entities.MakeRequest", params);
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return null;
		
	}
}
