/*
 * Loads the user's owned inapp purchases, waiting up to 5 seconds, and hands them to
 * BillingManager.a as a code-0 update, so earlier premium purchases go through the same
 * acknowledge and notify handling as new ones. A failure logs error_query_purchases with its code
 * and stops there.
 */
package app.billing;

import android.os.Bundle;
import android.text.TextUtils;

import c.a.a.a.p;
import c.a.a.a.t;
import c.a.a.a.u;
import c.a.a.a.v;
import c.a.a.b.a_2;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PurchaseQueryTask implements Runnable
{
    public final BillingManager manager;

    public PurchaseQueryTask(BillingManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void run()
    {
        c.a.a.a.l billingClient = (c.a.a.a.l) manager.billingClient;

        v.a_2 result;

        if (!billingClient.isReady())
        {
            result = new v.a_2(u.m, null);
        }
        else if (TextUtils.isEmpty("inapp"))
        {
            a_2.b("BillingClient", "Please provide a valid SKU type.");

            result = new v.a_2(u.f, null);
        }
        else
        {
            Callable callable = new p(billingClient, "inapp");

            long timeout = 5000L;

            Future future = billingClient.a(callable, timeout, null);
            try
            {
                // A timeout or cancellation maps to u.n and any other exception to u.i, so result
                // is never null for the checks below.
                result = (v.a_2) future.get(5000L, TimeUnit.MILLISECONDS);
            }
            catch (TimeoutException | CancellationException e)
            {
                result = new v.a_2(u.n, null);
            }
            catch (Exception e)
            {
                result = new v.a_2(u.i, null);
            }
        }

        if (result.b.a != 0)
        {
            Bundle bundle = new Bundle();
            bundle.putInt("response_code", result.b.a);

            manager.analytics.logEvent("error_query_purchases", bundle);
        }

        // A fresh code-0 t is built rather than passing result.b along, and only the purchase list
        // is forwarded.
        if (manager.billingClient != null && result.b.a == 0)
        {
            t.b_2 builder = t.a();
            builder.a = 0;

            t responseCode = builder.a();

            List<v> purchases = result.a;

            manager.a(responseCode, purchases);
        }
    }
}
