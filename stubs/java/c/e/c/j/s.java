/*
 * Stand-in for Firebase Auth's Google credential (Google's sign-in service, which can't be had
 * here): the Google account's id token and access token.
 */
package c.e.c.j;

public class s {
    public final String idToken;
    public final String accessToken;

    public s(String idToken, String accessToken) {
        this.idToken = idToken;
        this.accessToken = accessToken;
    }
}
