/*
 * Stand-in for the Play billing library (Google's store service, which can't be had here): the
 * listener for the end of the connection setup.
 */
package c.a.a.a;

public interface r {
    void a(t result);
}
