/*
 * Stand-in for Firebase Auth's signed-in user (Google's sign-in service, which can't be had here).
 * The uid and the id token are derived from the Google token that signed the user in.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String googleToken) {
        this.uid = UUID.nameUUIDFromBytes(googleToken.getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
    }

    public String getUid() {
        return uid;
    }

    /** The user's id token. */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult("id-token-" + uid, Collections.emptyMap()));
    }
}
