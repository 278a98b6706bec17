package io.obsavel;

import android.app.Application;
import android.content.Context;

import c.a.b.a.a_2;
import c.a.c.j_2;
import c.a.c.o;
import c.a.c.p;
import c.a.c.w.b_2;
import c.a.c.w.d_2;
import c.a.c.w.f_2;

import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;

public class MainApplication extends Application {

    public static final String TAG = MainApplication.class.getSimpleName();
    public static MainApplication instance;
    public p requestQueue;

    public static synchronized MainApplication getInstance() {
        return instance;
    }

    public <T> void add(o<T> request) {
        // tag the request with the application tag
        request.s_2 = TAG;
        if (requestQueue == null) {
            Context context = getApplicationContext();
            b_2 network = new b_2(new f_2());
            // Instantiate the cache
            File cacheDir = new File(context.getCacheDir(), "volley");
            // Instantiate the RequestQueue with the cache and network.
            p queue = new p(new d_2(cacheDir), network);
            // Start the queue: stop any running dispatchers, then start new ones
            c.a.c.d_2 cacheDispatcher = queue.i;
            if (cacheDispatcher != null) {
                cacheDispatcher.i = true;
                cacheDispatcher.interrupt();
            }
            for (j_2 dispatcher : queue.h) {
                if (dispatcher != null) {
                    dispatcher.i = true;
                    dispatcher.interrupt();
                }
            }
            queue.i = new c.a.c.d_2(queue.c, queue.d, queue.e, queue.g);
            queue.i.start();
            for (int i = 0; i < queue.h.length; i++) {
                j_2 dispatcher = new j_2(queue.d, queue.f, queue.e, queue.g);
                queue.h[i] = dispatcher;
                dispatcher.start();
            }
            requestQueue = queue;
        }

        requestQueue.a(request);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // subscribe to the notification topic
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        String topic = "firebaseNotification";
        if (!FirebaseMessaging.b.matcher(topic).matches()) {
            throw new IllegalArgumentException(a_2.a(topic.length() + 78, "Invalid topic name: ",
                    topic, " does not match the allowed format [a-zA-Z0-9-_.~%]{1,900}"));
        }
        messaging.a.a("S!".concat(topic));
    }
}
