/*
 * Checks that getting the application instance records one expected topic operation with Firebase
 * Messaging. It then checks that two requests added through the application go into a single
 * request queue and are tagged with the application's TAG.
 */
package io.obsavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start subscribes to its topic, and requests share one started queue. */
@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    /**
     * The topic check runs first, right after getInstance, so it only sees operations made while
     * the app started.
     */
    @Test
    public void startSubscribesToTheTopicAndRequestsShareOneTaggedQueue() {
        MainApplication app = MainApplication.getInstance();
        // The list must equal a one-element list, so a duplicate or extra operation would fail the
        // test.
        assertEquals(Collections.singletonList("S!firebaseNotification"),
                FirebaseMessaging.getInstance().topicOperations);

        Request<String> first = new StringRequest("https://api.backend.example/ping", r -> { }, e -> { });
        Request<String> second = new StringRequest("https://api.backend.example/ping", r -> { }, e -> { });
        // The first add must create the queue, which is why requestQueue is only checked after it.
        app.add(first);
        assertNotNull(app.requestQueue);
        Object queue = app.requestQueue;
        app.add(second);
        // assertSame compares identity, so a queue rebuilt on the second add would fail even if it
        // were equivalent.
        assertSame(queue, app.requestQueue);
        assertEquals(MainApplication.TAG, first.getTag());
        assertEquals(MainApplication.TAG, second.getTag());
        // Because add tagged both requests with TAG, this one call cancels both pings and leaves
        // none pending.
        app.requestQueue.cancelAll(MainApplication.TAG);
    }
}
