/*
 * Stand-in for the Play billing library (Google's store service, which can't be had here): the
 * call asking for a buy intent that replaces products.
 * No store is found here, so it answers billing unavailable.
 */
package c.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class n implements Callable<Bundle> {
    public n(l client, s params, String sku) {
    }

    @Override
    public Bundle call() {
        return l.unavailable();
    }
}
