/*
 * Stand-in for the Play billing library (Google's store service, which can't be had here): the
 * listener for product details.
 */
package c.a.a.a;

import java.util.List;

public interface y {
    void a(t result, List<x> details);
}
