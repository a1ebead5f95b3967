package com.adobe.fre;

import android.app.Activity;

import com.adobe.air.AndroidActivityWrapper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Adobe AIR runtime's extension context. Where AIR would raise each status event
 * on the ActionScript side, this one keeps them, in order, as "code level" for the host to read.
 */
public abstract class FREContext {

    private final List<String> statusEvents = new CopyOnWriteArrayList<String>();

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() {
        return AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity();
    }

    public void dispatchStatusEventAsync(String code, String level) {
        statusEvents.add(code + " " + level);
    }

    public List<String> getStatusEvents() {
        return statusEvents;
    }
}
