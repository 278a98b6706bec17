package io.obsavel;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;

public class MainApplication extends Application {

    public static final String TAG = MainApplication.class.getSimpleName();
    public static MainApplication instance;
    public RequestQueue requestQueue;

    public static synchronized MainApplication getInstance() {
        return instance;
    }

    public <T> void add(Request<T> request) {
        // tag the request with the application tag
        request.setTag(TAG);
        if (requestQueue == null) {
            Context context = getApplicationContext();
            BasicNetwork network = new BasicNetwork(new HurlStack());
            // Instantiate the cache
            File cacheDir = new File(context.getCacheDir(), "volley");
            // Instantiate the RequestQueue with the cache and network.
            RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network);
            // Start the queue: stop any running dispatchers, then start new ones
            queue.start();
            requestQueue = queue;
        }

        requestQueue.add(request);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // subscribe to the notification topic
        FirebaseMessaging.getInstance().subscribeToTopic("firebaseNotification");
    }
}
