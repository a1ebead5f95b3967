package com.galratix.asdk.net;

import android.content.Context;

import com.adobe.fre.FREContext;
import com.galratix.asdk.air.ANECallback;
import com.galratix.asdk.air.DMMExtension;

import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * The executor's async form post and its failure path.
 */
@RunWith(RobolectricTestRunner.class)
public class OkHttpRequestExecutorTest {

    @Test
    public void asyncFormPostHandsOnTheReplyOrTheFailure() throws Exception {
        // Cleared so that createContext makes a fresh context for this test.
        DMMExtension.context = null;
        FREContext context = new DMMExtension().createContext("");
        // Without init, dispatchEvent has no context and the result event would be dropped.
        ANECallback.init(context);
        OkHttpRequestExecutor executor = OkHttpRequestExecutor.getInstance(new RequestContext() {
            @Override
            public Context getAppContext() {
                return RuntimeEnvironment.getApplication();
            }

            @Override
            public Object getRequestTag() {
                return this;
            }
        });
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"code\":\"ok\"}"));
        String url = server.url("/api").toString();

        // The callback runs on another thread, so the events are awaited below.
        executor.asyncFormHttpPost(url, Collections.<String, Object>singletonMap("a", "1"), "tag",
                Result.class, null);
        assertEquals("a=1", server.takeRequest().getBody().readUtf8());
        assertEquals("DMM.RESULT.CLOSE", nextEvent(context.getStatusEvents(), 0));
        // Result's JSON leaves out the transient params and the null error_message.
        assertEquals("DMM.RESULT.CLOSE TaskEvent{classType=0, eventType=258, parameters={__RESULT="
                + "{\"code\":\"ok\",\"error_no\":0}}}", context.getStatusEvents().get(0));

        // With the server down, the next post fails and the failure comes back as RESULT.ERROR. A
        // null form is accepted too.
        server.shutdown();
        executor.asyncFormHttpPost(url, null, "tag", Result.class, null);
        assertEquals("DMM.RESULT.ERROR", nextEvent(context.getStatusEvents(), 1));
        context.dispose();
    }

    /**
     * Waits up to ten seconds for the async callback's event at index and gives its code.
     */
    private static String nextEvent(List<String> events, int index) throws InterruptedException {
        // 100 tries of 100 ms each, about ten seconds.
        for (int i = 0; i < 100 && events.size() <= index; i++) {
            Thread.sleep(100);
        }
        // If the event never arrives, get throws and fails the test.
        return events.get(index).split(" ")[0];
    }
}
