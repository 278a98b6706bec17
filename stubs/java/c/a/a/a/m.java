/*
 * Stand-in for the Play billing library (Google's store service, which can't be had here): the
 * call asking for a buy intent with extra params.
 * No store is found here, so it answers billing unavailable.
 */
package c.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class m implements Callable<Bundle> {
    public m(l client, int apiVersion, String sku, String skuType, Bundle extraParams) {
    }

    @Override
    public Bundle call() {
        return l.unavailable();
    }
}
