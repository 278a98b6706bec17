/*
 * Stand-in for the Play billing library (Google's store service, which can't be had here): the
 * listener for updated purchases.
 */
package c.a.a.a;

import java.util.List;

public interface w {
    void a(t result, List<v> purchases);
}
