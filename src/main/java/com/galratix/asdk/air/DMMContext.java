package com.galratix.asdk.air;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.adobe.air.ActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.StateChangeCallback;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.galratix.asdk.air.functions.GetCurrentUserAsync;
import com.galratix.asdk.air.functions.GetMakeRequestAsync;
import com.galratix.asdk.air.functions.Initialize;
import com.galratix.asdk.air.functions.IsInitialized;
import com.galratix.asdk.air.functions.Other;

import java.util.HashMap;
import java.util.Map;

/**
 * AIR extension context that maps ActionScript function names to handlers and relays activity
 * results as status events.
 */
public class DMMContext extends FREContext implements ActivityResultCallback,
        StateChangeCallback {

    private AndroidActivityWrapper aaw = null;

    /**
     * Listeners are registered against the shared activity wrapper and must be removed in dispose
     * so no callbacks reach a disposed context.
     */
    public DMMContext() {
        aaw = AndroidActivityWrapper.GetAndroidActivityWrapper();
        aaw.addActivityResultListener(this);
        aaw.addActivityStateChangeListner(this);
    }

    @Override
    public void dispose() {
        // Clearing aaw makes a second dispose a no-op.
        if (aaw != null) {
            aaw.removeActivityResultListener(this);
            aaw.removeActivityStateChangeListner(this);
            aaw = null;
        }
    }

    @Override
    public Map<String, FREFunction> getFunctions() {
        Log.e("C.C.", "Call on getFunctions");

        // The keys are the names ActionScript calls; entries built with Other only log and return
        // null.
        Map<String, FREFunction> map = new HashMap<String, FREFunction>();

        map.put("initialize", new Initialize());
        map.put("isInitialized", new IsInitialized());
        map.put("showWidget", new Other("showWidget"));
        map.put("hideWidget", new Other("hideWidget"));
        map.put("addWidget", new Other("addWidget"));
        map.put("openInviteDialog", new Other("openInviteDialog"));
        map.put("getLastResponseCode", new Other("getLastResponseCode"));
        map.put("getLastErrorMessage", new Other("getLastErrorMessage"));
        map.put("getDmmMenuInfoAsync", new Other("getDmmMenuInfoAsync"));
        map.put("startDmmMenuAsync", new Other("startDmmMenuAsync"));

        map.put("getCurrentUserAsync", new GetCurrentUserAsync());

        map.put("getUserBatchAsync", new Other("getUserBatchAsync"));
        map.put("getFriendsAsync", new Other("getFriendsAsync"));
        map.put("getFriendsBatchAsync", new Other("getFriendsBatchAsync"));
        map.put("preparePaymentAsync", new Other("preparePaymentAsync"));
        map.put("startPaymentAsync", new Other("startPaymentAsync"));
        map.put("getPaymentStatusAsync", new Other("getPaymentStatusAsync"));
        map.put("getLastPaymentResultAsync", new Other(
                "getLastPaymentResultAsync"));
        map.put("registerUserTextAsync", new Other("registerUserTextAsync"));
        map.put("getUserTextStatusAsync", new Other("getUserTextStatusAsync"));
        map.put("getUserTextAsync", new Other("getUserTextAsync"));
        map.put("getUserTextBatchAsync", new Other("getUserTextBatchAsync"));
        map.put("updateUserTextAsync", new Other("updateUserTextAsync"));
        map.put("deleteUserTextAsync", new Other("deleteUserTextAsync"));
        map.put("getBlacklistAsync", new Other("getBlacklistAsync"));
        map.put("getBlacklistBatchAsync", new Other("getBlacklistBatchAsync"));
        map.put("checkBlacklistAsync", new Other("checkBlacklistAsync"));
        map.put("checkBlacklistBatchAsync", new Other("checkBlacklistBatchAsync"));
        map.put("registerMessageAsync", new Other("registerMessageAsync"));
        map.put("registerMessageBatchAsync", new Other("registerMessageBatchAsync"));
        map.put("registerActivityAsync", new Other("registerActivityAsync"));

        map.put("getThumbnailAsync", new Other("getThumbnailAsync"));
        map.put("getThumbnailBatchAsync", new Other("getThumbnailBatchAsync"));

        map.put("getMakeRequestAsync", new GetMakeRequestAsync());

        return map;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("C.C.", "Call on onActivityResult");

        // Only this request code is handled; results from other activities are ignored.
        if (requestCode == 100000) {
            if (resultCode == Activity.RESULT_OK) {
                int result = -1;
                // A missing Intent or extra leaves result at -1, which still reaches the generic
                // dispatch below.
                if (data != null)
                    result = data.getIntExtra("extrakeyResultCode", -1);

                //success
                switch(result) {
                    case 802:
                        // Dispatches through the static DMMExtension.context rather than this,
                        // which is the same object while the extension caches one context.
                        DMMExtension.context.dispatchStatusEventAsync("received_authorized_form_success", "dmm_guest_upgrade");
                        break;
                    //fail
                    case 803:
                        DMMExtension.context.dispatchStatusEventAsync("received_authorized_form_error", "dmm_guest_upgrade");
                        break;
                    //fail
                    case 804:
                        DMMExtension.context.dispatchStatusEventAsync("received_webview_error", "dmm_guest_upgrade");
                        break;
                    case 805:
                        DMMExtension.context.dispatchStatusEventAsync("login_screen", "dmm_guest_upgrade");
                        break;
                    case 801:
                        DMMExtension.context.dispatchStatusEventAsync("already_member", "dmm_guest_upgrade");
                        break;
                    case 768:
                        DMMExtension.context.dispatchStatusEventAsync("dialog_close", "dmm_guest_upgrade");
                        break;
                }

                // Every OK result also sends its raw code, so a known code arrives twice: named,
                // then numeric.
                DMMExtension.context.dispatchStatusEventAsync(String.valueOf(result), "dmm_guest_upgrade");
            }
        }
    }

    @Override
    public void onActivityStateChanged(AndroidActivityWrapper.ActivityState state) {
        Log.e("C.C.", "Call on onActivityStateChanged");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.e("C.C.", "Call on onConfigurationChanged");
    }
}
