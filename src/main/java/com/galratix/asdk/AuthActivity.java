package com.galratix.asdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.galratix.asdk.air.ANECallback;
import com.galratix.asdk.air.TaskEvent;
import com.galratix.asdk.net.RequestContext;
import com.galratix.asdk.net.data.Profile;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The SDK's authentication activity: it asks the platform for the signed-in user, reports the
 * outcome as a SPLASH event and closes.
 */
public class AuthActivity extends Activity implements RequestContext {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before requestProfile, which hands the kept context to
        // OkHttpRequestExecutor.getInstance.
        RequestManager.init(this);

        Profile profile = null;
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            // The request blocks, so it runs off the main thread.
            Future<Profile> future = executor.submit(new Callable<Profile>() {

                @Override
                public Profile call() throws Exception {
                    return RequestManager.requestProfile();
                }
            });
            // Waits here for the reply. An exception from the request or from the wait leaves
            // profile null.
            profile = future.get();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            executor.shutdown();
        }

        // A reply that parses without an entry counts as a failure, the same as no reply at all.
        if (profile != null && profile.getEntry() != null) {
            ANECallback.dispatchEvent("SPLASH.CLOSE",
                    new TaskEvent(TaskEvent.CLASS_SPLASH, TaskEvent.EVENT_CLOSE));
        } else {
            ANECallback.dispatchEvent("SPLASH.ERROR",
                    new TaskEvent(TaskEvent.CLASS_SPLASH, TaskEvent.EVENT_ERROR));
        }
        // Runs whatever the outcome, so onDestroy's SPLASH.DESTROY always follows the CLOSE or
        // ERROR event.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ANECallback.dispatchEvent("SPLASH.DESTROY",
                new TaskEvent(TaskEvent.CLASS_SPLASH, TaskEvent.EVENT_DESTROY));
    }

    @Override
    public Context getAppContext() {
        return getApplicationContext();
    }

    @Override
    public Object getRequestTag() {
        return this;
    }
}
