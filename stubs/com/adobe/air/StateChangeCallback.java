package com.adobe.air;

import android.content.res.Configuration;

/**
 * Stand-in for the Adobe AIR runtime's listener for the AIR activity's state changes.
 */
public interface StateChangeCallback {

    void onActivityStateChanged(AndroidActivityWrapper.ActivityState state);

    void onConfigurationChanged(Configuration newConfig);
}
