/*
 * Stand-in for Firebase Auth's sign-in result (Google's sign-in service, which can't be had here).
 */
package c.e.c.j;

import com.google.firebase.auth.FirebaseUser;

public class c_2 {
    private final FirebaseUser user;

    public c_2(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
