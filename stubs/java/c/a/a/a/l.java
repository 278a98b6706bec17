/*
 * Stand-in for the Play billing library (Google's store service, which can't be had here): the
 * client. a is its state (0 disconnected, 1 connecting, 2 connected, 3 closed), b the library
 * version, d the broadcast side, e the context, f and g the child-directed and under-age flags, i
 * the service connection, j/k/l_3/n what the store supports (subscriptions, their updates, extra
 * buy params, acknowledgement), p whether pending purchases are enabled, r the receiver of buy
 * results. The store's service is never found here (as on a device without the store), so the
 * client never becomes ready: connecting answers billing unavailable and nothing is bought.
 */
package c.a.a.a;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;

import com.android.billingclient.api.BillingClient;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class l extends BillingClient {
    public int a;
    public final String b = "2.0";
    public final c.a.a.a.c_2 d;
    public final Context e;
    public final int f, g;
    public c_2 i;
    public boolean j, k, l_3, n;
    public final boolean p;
    public final ResultReceiver r;

    private final w purchasesListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public l(Context context, int childDirected, int underAgeOfConsent,
             boolean enablePendingPurchases, w listener) {
        this.e = context.getApplicationContext();
        this.f = childDirected;
        this.g = underAgeOfConsent;
        this.p = enablePendingPurchases;
        this.purchasesListener = listener;
        this.d = new c.a.a.a.c_2(e);
        this.r = new ResultReceiver(handler) {
            @Override
            protected void onReceiveResult(int code, Bundle data) {
                t.b_2 builder = t.a();
                builder.a = code;
                builder.b = c.a.a.b.a_2.a(data, "BillingClient");
                a(builder.a());
            }
        };
    }

    @Override
    public boolean isReady() {
        return a == 2;
    }

    @Override
    public void endConnection() {
        if (d.b.b) {
            d.a.unregisterReceiver(d.b);
            d.b.b = false;
        }
        i = null;
        executor.shutdownNow();
        a = 3;
    }

    /** Hands a result, with no purchases, to the purchases listener. */
    public void a(t result) {
        purchasesListener.a(result, null);
    }

    /** The result when a call could not be started. */
    public t b() {
        return a == 0 || a == 3 ? u.m : u.i;
    }

    /** Runs the call off the main thread; past the timeout it is cancelled and onTimeout runs. */
    public Future<?> a(Callable<?> callable, long timeoutMillis, Runnable onTimeout) {
        try {
            Future<?> future = executor.submit(callable);
            handler.postDelayed(() -> {
                if (!future.isDone() && !future.isCancelled()) {
                    future.cancel(true);
                    if (onTimeout != null) {
                        onTimeout.run();
                    }
                }
            }, timeoutMillis);
            return future;
        } catch (Exception e) {
            return null;
        }
    }

    /** What the store's calls answer here: billing unavailable. */
    static Bundle unavailable() {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", u.c_4.a);
        result.putString("DEBUG_MESSAGE", u.c_4.b);
        return result;
    }

    /** The connection to the store's service, which ends setup through the listener. */
    public class c_2 implements ServiceConnection {
        private final r listener;

        public c_2(r listener, Object unused) {
            this.listener = listener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The stand-in speaks no store protocol: a service found is still no store.
            e.unbindService(this);
            a = 0;
            listener.a(u.c_4);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            a = 0;
        }
    }
}
