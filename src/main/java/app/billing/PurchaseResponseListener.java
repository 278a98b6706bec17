/*
 * Receives the acknowledge result. On code 0 it logs buy_premium with the stored category when a
 * name is set, then runs the deferred runnable that notifies the purchase listener. Non-zero codes
 * are ignored.
 */
package app.billing;

import android.os.Bundle;

import c.a.a.a.b_2;
import c.a.a.a.t;

public class PurchaseResponseListener implements b_2
{
    public final Runnable runnable;
    public final BillingManager manager;

    public PurchaseResponseListener(BillingManager manager, Runnable listener)
    {
        this.manager = manager;
        this.runnable = listener;
    }

    @Override
    public void a(t responseCode)
    {
        if (responseCode.a == 0)
        {
            if (manager.categoryName != null)
            {
                Bundle bundle = new Bundle();
                bundle.putInt("response_code", responseCode.a);
                bundle.putString("debug_message", responseCode.b);

                bundle.putString("category_id", manager.categoryId);
                bundle.putString("category_name", manager.categoryName);

                manager.analytics.logEvent("buy_premium", bundle);
            }

            runnable.run();
        }
    }
}
