/*
 * Stand-in for Firebase Messaging, Google's push service, which can't be had here. Topic
 * operations ("S!" and a topic name to subscribe) wait in topicOperations, as no push server takes
 * them. One instance for each application.
 */
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public final class FirebaseMessaging {

    /** The allowed topic names. */
    private static final Pattern TOPIC_NAME = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");

    private static FirebaseMessaging instance;

    private final Application application;

    /** The queued topic operations, oldest first. */
    public final List<String> topicOperations = Collections.synchronizedList(new ArrayList<>());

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

    /** Queues the subscription; a topic name out of the allowed format throws. */
    public Task<Void> subscribeToTopic(String topic) {
        if (!TOPIC_NAME.matcher(topic).matches()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic
                    + " does not match the allowed format " + TOPIC_NAME.pattern());
        }
        topicOperations.add("S!" + topic);
        return Tasks.forResult(null);
    }
}
