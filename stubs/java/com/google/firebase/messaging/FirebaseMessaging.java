/*
 * Stand-in for Firebase Messaging, Google's push service, which can't be had here. Topic
 * operations ("S!" and a topic name to subscribe) wait in the queue a, as no push server takes
 * them. One instance for each application.
 */
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.app.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public final class FirebaseMessaging {

    /** The allowed topic names. */
    public static final Pattern b = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");

    private static FirebaseMessaging instance;

    private final Application application;

    /** The topic queue. */
    public final TopicQueue a = new TopicQueue();

    private FirebaseMessaging(Application application) {
        this.application = application;
    }

    public static synchronized FirebaseMessaging getInstance() {
        Application application = ActivityThread.currentApplication();
        if (instance == null || instance.application != application) {
            instance = new FirebaseMessaging(application);
        }
        return instance;
    }

    public static final class TopicQueue {
        /** The queued operations, oldest first. */
        public final List<String> operations = Collections.synchronizedList(new ArrayList<>());

        public void a(String operation) {
            operations.add(operation);
        }
    }
}
