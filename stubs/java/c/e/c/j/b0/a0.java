/*
 * Stand-in for Firebase Auth's signed-in user (Google's sign-in service, which can't be had here).
 * The uid (f.e) and the id token are derived from the Google token that signed the user in.
 */
package c.e.c.j.b0;

import com.google.firebase.auth.FirebaseUser;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class a0 extends FirebaseUser {

    /** The user's profile; e is the uid. */
    public final Profile f;

    public final String idToken;

    public a0(String googleToken) {
        String uid = UUID.nameUUIDFromBytes(googleToken.getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        this.f = new Profile(uid);
        this.idToken = "id-token-" + uid;
    }

    public static final class Profile {
        public final String e;

        Profile(String uid) {
            this.e = uid;
        }
    }
}
