package com.adobe.air;

import android.content.Intent;

/**
 * Stand-in for the Adobe AIR runtime's listener for results that reach the AIR activity.
 */
public interface ActivityResultCallback {

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
