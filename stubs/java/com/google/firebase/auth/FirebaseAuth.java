/*
 * Stand-in for Firebase Auth, Google's sign-in service, which can't be had here. A user is signed
 * in only by signInWithCredential with a Google credential; the uid and the id token follow from
 * the credential's token, so the same Google account is the same user each time. Nothing signs
 * anyone in by itself. One instance for each application.
 */
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseAuth {

    private static FirebaseAuth instance;

    private final Application application;

    private FirebaseUser currentUser;

    private FirebaseAuth(Application application) {
        this.application = application;
    }

    public static synchronized FirebaseAuth getInstance() {
        Application application = ActivityThread.currentApplication();
        if (instance == null || instance.application != application) {
            instance = new FirebaseAuth(application);
        }
        return instance;
    }

    /** The signed-in user, or null. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Signs in with a Google credential. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String googleToken = credential.idToken != null ? credential.idToken : credential.accessToken;
        if (googleToken == null || googleToken.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("The credential holds no token"));
        }
        FirebaseUser user = new FirebaseUser(googleToken);
        currentUser = user;
        return Tasks.forResult(() -> user);
    }
}
