package com.galratix.asdk.air.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galratix.asdk.RequestManager;
import com.galratix.asdk.net.data.Profile;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Fetches the current user's profile and builds an ActionScript Person object from it.
 */
public class GetCurrentUserAsync implements FREFunction {
	
	@Override
	public FREObject call(FREContext freContext, FREObject[] freObjects) {
		FREObject person = null;
		
		try {
			Log.e("CC", "Call GetCurrentUserAsync");
			
			// Call request
			ExecutorService executor = Executors.newSingleThreadExecutor();
			Future<Profile> future = executor.submit(new Callable<Profile>() {
			
				@Override
				public Profile call() throws Exception {
					return RequestManager.requestProfile();
				}				
			});
			executor.shutdown();
			
			Profile profile = future.get();
			
			// Add information to FREObject
			FREObject params[] = new FREObject[15];
			params[0] = FREObject.newObject(profile.getEntry().getId());
			params[1] = FREObject.newObject(profile.getEntry().getDisplayName());
			params[2] = FREObject.newObject(profile.getEntry().getNickname());
			params[3] = FREObject.newObject(profile.getEntry().getUserType());
			params[4] = FREObject.newObject(profile.getEntry().getAboutMe());
			params[5] = FREObject.newObject(profile.getEntry().getBirthday());			
			params[6] = FREObject.newObject(profile.getEntry().getAddresses().getFormatted());
			params[7] = FREObject.newObject(profile.getEntry().getThumbnailUrl());
			params[8] = FREObject.newObject(profile.getEntry().getThumbnailUrlSmall());
			params[9] = FREObject.newObject(profile.getEntry().getThumbnailUrlLarge());
			params[10] = FREObject.newObject(profile.getEntry().getThumbnailUrlHuge());
			params[11] = FREObject.newObject(profile.getEntry().getGender());
			params[12] = FREObject.newObject(profile.getEntry().getAge());
			params[13] = FREObject.newObject(profile.getEntry().getBloodType());
			// The last constructor argument is always null.
			params[14] = FREObject.newObject(null);
			
			// Create result
			person = FREObject.newObject("com.galratix.asdk.air.entities.Person", params);
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return person;
	}
}
