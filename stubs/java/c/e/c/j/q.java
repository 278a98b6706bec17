/*
 * Stand-in for Firebase Auth's id token result (Google's sign-in service, which can't be had
 * here): a is the token.
 */
package c.e.c.j;

public class q {
    public final String a;

    public q(String token) {
        this.a = token;
    }
}
