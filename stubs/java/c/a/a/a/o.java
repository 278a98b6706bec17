/*
 * Stand-in for the Play billing library (Google's store service, which can't be had here): the
 * call asking for a buy intent.
 * No store is found here, so it answers billing unavailable.
 */
package c.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class o implements Callable<Bundle> {
    public o(l client, String sku, String skuType) {
    }

    @Override
    public Bundle call() {
        return l.unavailable();
    }
}
