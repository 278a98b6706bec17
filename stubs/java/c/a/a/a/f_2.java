/*
 * Stand-in for the Play billing library (Google's store service, which can't be had here): the
 * call querying product details.
 * No store is found here, so it answers billing unavailable.
 */
package c.a.a.a;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class f_2 implements Callable<Void> {
    private final y listener;

    public f_2(l client, String skuType, List<String> skus, y listener) {
        this.listener = listener;
    }

    @Override
    public Void call() {
        listener.a(u.c_4, new ArrayList<>());
        return null;
    }
}
