package com.galratix.asdk.air;

import android.app.Activity;
import android.content.Intent;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.galratix.asdk.AuthActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dmm.DmmPlatform;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs that AIR and ActionScript start on the extension, against the platform stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DMMExtensionTest {

    private static final String PROFILE = "stubs/dmm/profile.json";

    private final AndroidActivityWrapper wrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();
    private DmmPlatform platform;
    private String api;
    private Activity air;
    private FREContext context;

    @Before
    public void setUp() throws IOException {
        // These statics outlive each test. Without the reset, createContext would hand back an
        // earlier test's context, and events could reach it.
        ANECallback.mContext = null;
        DMMExtension.context = null;
        platform = new DmmPlatform("test-key", PROFILE);
        api = platform.start();
        System.setProperty("dmm.api.url", api);
        System.setProperty("dmm.consumer.key", "test-key");
        System.setProperty("dmm.consumer.secret", "test-secret");
        // setup() takes the activity through create, start and resume, as AIR's would be.
        air = Robolectric.buildActivity(Activity.class).setup().get();
        wrapper.setActivity(air);
        context = new DMMExtension().createContext("");
    }

    @After
    public void tearDown() {
        context.dispose();
        platform.stop();
    }

    @Test
    public void createContextSharesOneContextUntilDisposed() {
        DMMExtension extension = new DMMExtension();
        // The type argument is ignored. The same context comes back until it is disposed.
        assertSame(context, extension.createContext("other"));

        // Data with no extrakeyResultCode reports -1.
        wrapper.onActivityResult(100000, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("-1 dmm_guest_upgrade"), context.getStatusEvents());

        // A second dispose is tolerated. After dispose the result listener is gone, so the next
        // result adds no event.
        context.dispose();
        context.dispose();
        wrapper.onActivityResult(100000, Activity.RESULT_OK, null);
        assertEquals(1, context.getStatusEvents().size());
    }

    @Test
    public void getFunctionsMapsEveryNameAndPlaceholdersGiveNull() {
        // Every name is mapped, the placeholders included.
        assertEquals(34, context.getFunctions().size());
        assertNull(call("showWidget"));
        assertEquals(Collections.emptyList(), context.getStatusEvents());
    }

    @Test
    public void initializeSignsInThroughAuthActivity() {
        ActivityController<AuthActivity> auth = signIn();
        assertEquals(true, auth.get().isFinishing());
        auth.destroy();
        // Each dispatched event yields a "DMM."-prefixed code followed by a second one.
        assertEquals(Arrays.asList("DMM.SPLASH.CLOSE", "authorized", "DMM.SPLASH.DESTROY",
                "splash_destroy"), codes());

        context.getStatusEvents().clear();
        System.setProperty("dmm.consumer.key", "unknown-key");
        signIn();
        assertEquals(Arrays.asList("DMM.SPLASH.ERROR", "unauthorized"), codes());
    }

    @Test
    public void isInitializedOnlyAfterInitializeAndEarlierEventsAreDropped() {
        assertEquals("false", call("isInitialized").getAsString());
        // Sent before initialize has set mContext, so it is dropped.
        ANECallback.dispatchEvent("SPLASH.CLOSE",
                new TaskEvent(TaskEvent.CLASS_SPLASH, TaskEvent.EVENT_CLOSE));
        call("initialize", "dmm.xml", "portrait");
        assertEquals("true", call("isInitialized").getAsString());
        // initialize itself sends nothing. Events come only once AuthActivity runs.
        assertEquals(Collections.emptyList(), context.getStatusEvents());
    }

    @Test
    public void getCurrentUserBuildsPersonFromProfileOrNull() throws IOException {
        JsonObject user = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(PROFILE)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        List<String> expected = new ArrayList<String>();
        for (String field : new String[] {"id", "displayName", "nickname", "userType", "aboutMe",
                "birthday", "addresses", "thumbnailUrl", "thumbnailUrlSmall", "thumbnailUrlLarge",
                "thumbnailUrlHuge", "gender", "age", "bloodType"}) {
            // addresses is an object, and Person takes only its formatted string.
            expected.add(field.equals("addresses")
                    ? user.getAsJsonObject(field).get("formatted").getAsString()
                    : user.get(field).getAsString());
        }
        // The expected Person ends with a null argument.
        expected.add(null);
        signIn();

        assertEquals("com.galratix.asdk.air.entities.Person" + expected,
                String.valueOf(call("getCurrentUserAsync")));

        // Nothing listens there, so the request fails and the function gives null.
        System.setProperty("dmm.api.url", closedAddress());
        assertNull(call("getCurrentUserAsync"));
    }

    @Test
    public void getMakeRequestPostsFieldsThroughThePlatform() {
        signIn();
        // /game echoes its body, so the JSON fields arrive as the form item=sword&count=2 with rc
        // 200.
        assertEquals("com.galratix.asdk.air.entities.MakeRequest[200, item=sword&count=2]",
                String.valueOf(call("getMakeRequestAsync", api + "/game",
                        "{\"item\":\"sword\",\"count\":\"2\"}")));
        // An empty object gives null rather than a MakeRequest.
        assertNull(call("getMakeRequestAsync", api + "/game", "{}"));
    }

    @Test
    public void guestUpgradeResultsSendNamedAndRawCodes() {
        wrapper.onActivityResult(100000, Activity.RESULT_OK,
                new Intent().putExtra("extrakeyResultCode", 802));
        assertEquals(Arrays.asList("received_authorized_form_success dmm_guest_upgrade",
                "802 dmm_guest_upgrade"), context.getStatusEvents());

        context.getStatusEvents().clear();
        // Only request 100000 with RESULT_OK counts. An unnamed code like 900 yields just its raw
        // event.
        wrapper.onActivityResult(100000, Activity.RESULT_OK,
                new Intent().putExtra("extrakeyResultCode", 900));
        wrapper.onActivityResult(99999, Activity.RESULT_OK,
                new Intent().putExtra("extrakeyResultCode", 802));
        wrapper.onActivityResult(100000, Activity.RESULT_CANCELED,
                new Intent().putExtra("extrakeyResultCode", 802));
        assertEquals(Arrays.asList("900 dmm_guest_upgrade"), context.getStatusEvents());
    }

    /**
     * Calls initialize and runs the activity it starts, as Android would, up to its finish.
     */
    private ActivityController<AuthActivity> signIn() {
        call("initialize", "dmm.xml", "portrait");
        Intent started = shadowOf(air).getNextStartedActivity();
        // initialize must start AuthActivity and no other activity.
        assertEquals(AuthActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(AuthActivity.class, started).create();
    }

    private FREObject call(String name, String... args) {
        FREObject[] objects = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            objects[i] = FREObject.newObject(args[i]);
        }
        return context.getFunctions().get(name).call(context, objects);
    }

    private List<String> codes() {
        List<String> codes = new ArrayList<String>();
        for (String event : context.getStatusEvents()) {
            // Keeps only the code, the part before the first space.
            codes.add(event.split(" ")[0]);
        }
        return codes;
    }

    private static String closedAddress() throws IOException {
        // Port 0 picks a free port. Closing the socket leaves that port with no listener.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        return "http://127.0.0.1:" + socket.getLocalPort();
    }
}
