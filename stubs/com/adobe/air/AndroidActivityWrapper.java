package com.adobe.air;

import android.app.Activity;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Adobe AIR runtime's one shared wrapper of the AIR activity: it holds the
 * activity and passes each result the activity gets on to every registered listener.
 */
public class AndroidActivityWrapper {

    /** The AIR activity's states; no caller here names one. */
    public enum ActivityState {
    }

    private static final AndroidActivityWrapper sInstance = new AndroidActivityWrapper();

    private final List<ActivityResultCallback> resultListeners =
            new CopyOnWriteArrayList<ActivityResultCallback>();
    /**
     * Kept but never called in this stub, unlike AIR, which calls these on each activity state
     * change.
     */
    private final List<StateChangeCallback> stateListeners =
            new CopyOnWriteArrayList<StateChangeCallback>();
    private Activity activity;

    public static AndroidActivityWrapper GetAndroidActivityWrapper() {
        return sInstance;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void addActivityResultListener(ActivityResultCallback listener) {
        resultListeners.add(listener);
    }

    public void removeActivityResultListener(ActivityResultCallback listener) {
        resultListeners.remove(listener);
    }

    public void addActivityStateChangeListner(StateChangeCallback listener) {
        stateListeners.add(listener);
    }

    public void removeActivityStateChangeListner(StateChangeCallback listener) {
        stateListeners.remove(listener);
    }

    /**
     * What AIR does when its activity gets a result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityResultCallback listener : resultListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
