package app.network;

import com.google.android.gms.tasks.Task;

/** The app's backend as the screens reach it; ServerClient implements it. */
public interface ServerApi {
    Task<Boolean> ping();
}
