/*
 * Requests details for the inapp product premium_upgrade and stores the matching entry in
 * BillingManager.premiumPurchase, which startPurchaseFlow needs. The request is submitted with a
 * 30-second limit. The not-ready and null-future paths call the same listener with a null list.
 */
package app.billing;

import android.text.TextUtils;

import c.a.a.a.t;
import c.a.a.a.u;
import c.a.a.a.x;
import c.a.a.a.y;
import c.a.a.b.a_2;

import com.android.billingclient.api.BillingClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class PremiumSkuQuery implements Runnable
{
    public final BillingManager manager;

    public PremiumSkuQuery(BillingManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void run()
    {
        List<String> premiumSkus = Collections.singletonList("premium_upgrade");
        ArrayList<String> skuList = new ArrayList<>(premiumSkus);

        BillingClient billingClient = manager.billingClient;

        y listener = new y()
        {
            @Override
            public void a(t result, List<x> skuDetailsList)
            {
                // When several entries match premium_upgrade, the last one wins; other products
                // are ignored.
                for (int i = 0; i < skuDetailsList.size(); ++i)
                {
                    if ("premium_upgrade".equals(skuDetailsList.get(i).b.optString("productId")))
                    {
                        manager.premiumPurchase = skuDetailsList.get(i);
                    }
                }
            }
        };

        c.a.a.a.l billingClient2 = (c.a.a.a.l) billingClient;

        if (!billingClient2.isReady())
        {
            t responseCode = u.m;
            listener.a(responseCode, null);
            return;
        }

        if (TextUtils.isEmpty("inapp"))
        {
            a_2.b("BillingClient", "Please fix the input params. SKU type can't be empty.");
            t responseCode = u.f;
            listener.a(responseCode, null);
            return;
        }

        Callable callable = new c.a.a.a.f_2(billingClient2, "inapp", skuList, listener);

        long timeout = 30000L;
        Runnable runnable = new c.a.a.a.g_2(listener);

        // f_2 and g_2 both receive the listener; a null future sends the code from b() to it
        // instead.
        Future future = billingClient2.a(callable, timeout, runnable);

        if (future == null)
        {
            t responseCode = billingClient2.b();
            listener.a(responseCode, null);
        }
    }
}
