/*
 * Stand-in for the Play billing library (Google's store service, which can't be had here): the
 * broadcast side of the client: a the context, b the receiver for purchase broadcasts (b.b once
 * registered). No store runs here, so no broadcast is taken as a purchase: purchases reach the
 * app's listener only through its own a(result, purchases).
 */
package c.a.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class c_2 {
    public final Context a;
    public final b_2 b = new b_2();

    public c_2(Context context) {
        this.a = context;
    }

    public static class b_2 extends BroadcastReceiver {
        public boolean b;

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
