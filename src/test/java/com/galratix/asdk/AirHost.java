package com.galratix.asdk;

import android.app.Activity;
import android.content.Intent;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.galratix.asdk.air.DMMExtension;

import dmm.DmmPlatform;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does AIR's part against the platform stand-in and prints what each call gives back,
 * then every status event that reached the AIR side. Run it with mvn test -Dtest=AirHost.
 */
@RunWith(RobolectricTestRunner.class)
public class AirHost {

    @Test
    public void run() throws Exception {
        // Sends Android Log output to the console alongside the AIR> lines.
        ShadowLog.stream = System.out;
        DmmPlatform platform = new DmmPlatform("airhost-key", "stubs/dmm/profile.json");
        String api = platform.start();
        // These must be set before the first request, since RequestManager reads them on each
        // call.
        System.setProperty("dmm.api.url", api);
        System.setProperty("dmm.consumer.key", "airhost-key");
        System.setProperty("dmm.consumer.secret", "airhost-secret");
        try {
            // The AIR activity must be set before initialize, which starts AuthActivity from it.
            Activity air = Robolectric.buildActivity(Activity.class).setup().get();
            AndroidActivityWrapper.GetAndroidActivityWrapper().setActivity(air);

            FREContext context = new DMMExtension().createContext("");
            print("createContext(\"\")", context);
            Map<String, FREFunction> functions = context.getFunctions();
            print("getFunctions()", functions.size() + " functions " + functions.keySet());

            print("initialize(\"dmm.xml\", \"portrait\")", functions.get("initialize").call(context,
                    args("dmm.xml", "portrait")));
            // Robolectric does not launch started activities, so the intent is taken from the
            // shadow and the activity is run by hand.
            Intent started = shadowOf(air).getNextStartedActivity();
            ActivityController<AuthActivity> auth =
                    Robolectric.buildActivity(AuthActivity.class, started).create();
            // create runs all of onCreate, sign-in and finish included, so this prints true.
            print("AuthActivity started by initialize, finishing", auth.get().isFinishing());
            // Destroying the activity sends SPLASH.DESTROY.
            auth.destroy();

            print("isInitialized()", functions.get("isInitialized").call(context, args()));
            print("getCurrentUserAsync()", functions.get("getCurrentUserAsync").call(context, args()));
            print("getMakeRequestAsync(" + api + "/game, {\"item\":\"sword\",\"count\":\"2\"})",
                    functions.get("getMakeRequestAsync").call(context,
                            args(api + "/game", "{\"item\":\"sword\",\"count\":\"2\"}")));
            print("showWidget()", functions.get("showWidget").call(context, args()));

            // The extension listens for request code 100000. With RESULT_OK, code 802 yields both
            // a named and a raw status event.
            AndroidActivityWrapper.GetAndroidActivityWrapper().onActivityResult(100000,
                    Activity.RESULT_OK, new Intent().putExtra("extrakeyResultCode", 802));
            print("activity result (100000, RESULT_OK, extrakeyResultCode 802)", "passed on");
            // The stub context keeps its events after dispose, so they can still be printed below.
            context.dispose();
            print("dispose()", "done");

            System.out.println("Status events received by AIR (code level):");
            for (String event : context.getStatusEvents()) {
                System.out.println("  " + event);
            }
        } finally {
            // Stops the server even when a call throws.
            platform.stop();
        }
    }

    private static FREObject[] args(String... values) {
        FREObject[] objects = new FREObject[values.length];
        for (int i = 0; i < values.length; i++) {
            objects[i] = FREObject.newObject(values[i]);
        }
        return objects;
    }

    private static void print(String call, Object result) {
        System.out.println("AIR> " + call + " -> " + result);
    }
}
