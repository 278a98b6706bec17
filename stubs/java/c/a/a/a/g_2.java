/*
 * Stand-in for the Play billing library (Google's store service, which can't be had here): the
 * timeout of querying product details.
 */
package c.a.a.a;

import java.util.ArrayList;

public class g_2 implements Runnable {
    private final y listener;

    public g_2(y listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(u.n, new ArrayList<>());
    }
}
