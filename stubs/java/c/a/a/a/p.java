/*
 * Stand-in for the Play billing library (Google's store service, which can't be had here): the
 * call querying purchases.
 * No store is found here, so it answers billing unavailable.
 */
package c.a.a.a;

import java.util.concurrent.Callable;

public class p implements Callable<v.a_2> {
    public p(l client, String skuType) {
    }

    @Override
    public v.a_2 call() {
        return new v.a_2(u.c_4, null);
    }
}
