/*
 * Stand-in for the Play billing library (Google's store service, which can't be had here): the
 * call acknowledging a purchase.
 * No store is found here, so it answers billing unavailable.
 */
package c.a.a.a;

import java.util.concurrent.Callable;

public class j_2 implements Callable<Void> {
    private final b_2 listener;

    public j_2(l client, a_2 params, b_2 listener) {
        this.listener = listener;
    }

    @Override
    public Void call() {
        listener.a(u.c_4);
        return null;
    }
}
