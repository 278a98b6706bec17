/*
 * Stand-in for the Play billing library (Google's store service, which can't be had here): the
 * listener for a purchase's acknowledgement.
 */
package c.a.a.a;

public interface b_2 {
    void a(t result);
}
