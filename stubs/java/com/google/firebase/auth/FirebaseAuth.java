/*
 * Stand-in for Firebase Auth, Google's sign-in service, which can't be had here. A user is signed
 * in only by a(credential) with a Google credential; the uid and the id token follow from the
 * credential's token, so the same Google account is the same user each time. Nothing signs anyone
 * in by itself. One instance for each application.
 */
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.app.Application;

import c.e.c.j.b0.a0;
import c.e.c.j.c_2;
import c.e.c.j.q;
import c.e.c.j.s;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseAuth {

    private static FirebaseAuth instance;

    private final Application application;

    /** The signed-in user, or null. */
    public FirebaseUser f;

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

    /** Signs in with a Google credential. */
    public Task<c_2> a(s credential) {
        String googleToken = credential.idToken != null ? credential.idToken : credential.accessToken;
        if (googleToken == null || googleToken.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("The credential holds no token"));
        }
        a0 user = new a0(googleToken);
        f = user;
        return Tasks.forResult(new c_2(user));
    }

    /** The signed-in user's id token. */
    public Task<q> a(boolean forceRefresh) {
        FirebaseUser user = f;
        if (user == null) {
            return Tasks.forException(new IllegalStateException("No user is signed in"));
        }
        return Tasks.forResult(new q(((a0) user).idToken));
    }
}
