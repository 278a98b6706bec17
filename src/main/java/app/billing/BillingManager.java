/*
 * Drives the purchase of the single premium_upgrade product through the Play billing client and
 * reports outcomes to Firebase Analytics and a PurchaseListener. The constructor builds the client
 * with this manager, a w implementation, as its last argument. It then connects and runs
 * PurchaseQueryTask and PremiumSkuQuery: the first feeds owned purchases into a(t, List<v>), and
 * the second stores the product details in premiumPurchase. startPurchaseFlow depends on that
 * query, because a null premiumPurchase sends it down the null-sku branch. Every billing action
 * checks the shared connected flag and otherwise calls startConnection first, running the action
 * only after a successful connection.
 */
package app.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import c.a.a.a.c_2;
import c.a.a.a.n;
import c.a.a.a.o;
import c.a.a.a.r;
import c.a.a.a.s;
import c.a.a.a.t;
import c.a.a.a.u;
import c.a.a.a.v;
import c.a.a.a.w;
import c.a.a.a.x;
import c.a.a.b.a_2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProxyBillingActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public class BillingManager implements w
{
    public final Activity activity;
    public PurchaseListener listener;
    public BillingClient billingClient;
    public FirebaseAnalytics analytics;

    public interface PurchaseListener
    {
        void onPurchase(v purchase);
    }

    /**
     * Product details for premium_upgrade, filled in asynchronously by PremiumSkuQuery; until that
     * happens startPurchaseFlow cannot build a buy intent.
     */
    public x premiumPurchase;
    /**
     * Set true only inside the successful startConnection callback and never reset in this class;
     * each billing action checks it to choose between running now and connecting first.
     */
    public boolean connected;
    /**
     * Remembered by startPurchaseFlow so PurchaseResponseListener can attach them to the
     * buy_premium event; a null name suppresses that event.
     */
    public String categoryId, categoryName;
    /**
     * Last code seen by the connection listener, -1 until the first connection attempt reports
     * back.
     */
    public int responseCode = -1;

    public BillingManager(Activity activity, PurchaseListener listener)
    {
        this.activity = activity;
        this.listener = listener;

        // Checked after assignment, so a null activity throws before any billing client or
        // analytics object is created.
        if (this.activity == null)
        {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }

        // Constructs the concrete client and passes this manager as the final argument.
        billingClient = new c.a.a.a.l(this.activity, 0, 0, true, this);

        analytics = FirebaseAnalytics.getInstance(this.activity);

        // This callback runs only after connected has been set true, so both queries normally run
        // at once; the else branches connect again if the flag is somehow false. Owned purchases
        // are queried before the product details.
        startConnection(() -> {
            PurchaseQueryTask purchaseQueryTask = new PurchaseQueryTask(this);

            if (connected)
            {
                purchaseQueryTask.run();
            }
            else
            {
                startConnection(purchaseQueryTask);
            }

            PremiumSkuQuery premiumSkuQuery = new PremiumSkuQuery(this);

            if (connected)
            {
                premiumSkuQuery.run();
            }
            else
            {
                startConnection(premiumSkuQuery);
            }
        });
    }

    /**
     * Starts the premium buy flow. It logs purchase_flow_started when a category name is given,
     * then builds and launches the buy intent, either immediately or after startConnection
     * succeeds. Nothing is returned; validation and fetch failures are handed to the client's a(t)
     * call.
     */
    public void startPurchaseFlow(String categoryId, String categoryName)
    {
        // Stored before logging so PurchaseResponseListener can report them later; a null name
        // skips both this start event and the later buy_premium event.
        this.categoryId = categoryId;
        this.categoryName = categoryName;

        if (categoryName != null)
        {
            Bundle bundle = new Bundle();
            bundle.putString("category_id", categoryId);
            bundle.putString("category_name", categoryName);

            analytics.logEvent("purchase_flow_started", bundle);
        }

        // Validates the purchase parameters, fetches a buy-intent bundle within 5 seconds and
        // opens ProxyBillingActivity with it.
        Runnable purchase = new Runnable()
        {
            @Override
            public void run()
            {
                BillingClient billingClient = BillingManager.this.billingClient;
                Activity activity = BillingManager.this.activity;
                x premiumPurchase = BillingManager.this.premiumPurchase;

                // Only the product details are set; every other parameter is null, false or zero,
                // so the replacement, account, developer-id and proration branches below stay
                // inactive.
                s params = new s();
                params.a = premiumPurchase;
                params.b = null;
                params.c = null;
                params.d = null;
                params.e = false;
                params.f = 0;
                params.g = null;

                x advancedSkuDetails = params.a;
                // optString returns an empty string rather than null for a missing key, so only a
                // null premiumPurchase reaches the null checks below.
                String sku = advancedSkuDetails == null ? null : advancedSkuDetails.b.optString("productId");
                String skuType = advancedSkuDetails == null ? null : advancedSkuDetails.b.optString("type");

                x skuDetails = params.a;
                // True only when the product JSON has a rewardToken key; given the fixed params
                // above, this is the one way to need the extra-params path.
                boolean hasRewardToken = skuDetails != null && skuDetails.b.has("rewardToken");

                c.a.a.a.l billingClient2 = (c.a.a.a.l) billingClient;

                t responseCode;

                // The checks run in order and the first failure decides the code; when the client
                // is not ready, u.m is reported instead.
                if (billingClient2.isReady())
                {
                    if (sku == null)
                    {
                        a_2.b("BillingClient", "Please fix the input params. SKU can't be null.");
                        responseCode = u.j;
                    }
                    else if (skuType == null)
                    {
                        a_2.b("BillingClient", "Please fix the input params. SkuType can't be null.");
                        responseCode = u.k;
                    }
                    else if (skuType.equals("subs") && !billingClient2.j)
                    {
                        a_2.b("BillingClient", "Current client doesn't support subscriptions.");
                        responseCode = u.o;
                    }
                    else if (params.b != null && !billingClient2.k)
                    {
                        a_2.b("BillingClient", "Current client doesn't support subscriptions update.");
                        responseCode = u.p;
                    }
                    else if ((params.e || params.d != null || params.g != null || params.f != 0 || hasRewardToken)
                            && !billingClient2.l_3)
                    {
                        a_2.b("BillingClient", "Current client doesn't support extra params for buy intent.");
                        responseCode = u.g;
                    }
                    else
                    {
                        a_2.a("BillingClient", "Constructing buy intent for " + sku + ", item type: " + skuType);

                        String accountId = params.d;

                        Callable billingCall;

                        // With l_3 set, an extras bundle goes to c.a.a.a.m; otherwise n is used
                        // when params.b is set and o when it is not, which here always means o.
                        if (billingClient2.l_3)
                        {
                            boolean enablePendingPurchases = billingClient2.n;
                            boolean extraParamsVersion = billingClient2.p;

                            String libraryVersion = billingClient2.b;

                            // Each extra is added only when its source is set, so with these
                            // params the bundle usually holds just the library version plus any
                            // pending-purchase, skuDetailsToken or reward fields.
                            Bundle extraParams2 = new Bundle();
                            extraParams2.putString("playBillingLibraryVersion", libraryVersion);

                            int prorationMode = params.f;
                            if (prorationMode != 0)
                            {
                                extraParams2.putInt("prorationMode", prorationMode);
                            }

                            if (!TextUtils.isEmpty(accountId))
                            {
                                extraParams2.putString("accountId", accountId);
                            }

                            if (params.e)
                            {
                                extraParams2.putBoolean("vr", true);
                            }

                            if (!TextUtils.isEmpty(params.b))
                            {
                                extraParams2.putStringArrayList("skusToReplace", new ArrayList<String>(Arrays.asList(params.b)));
                            }

                            String str = params.c;
                            if (!TextUtils.isEmpty(str))
                            {
                                extraParams2.putString("oldSkuPurchaseToken", str);
                            }

                            if (!TextUtils.isEmpty(params.g))
                            {
                                extraParams2.putString("developerId", params.g);
                            }

                            // Added only when both client flags n and p are true.
                            if (enablePendingPurchases && extraParamsVersion)
                            {
                                extraParams2.putBoolean("enablePendingPurchases", enablePendingPurchases);
                            }

                            // skuDetails cannot be null here, because a non-null sku needed
                            // params.a; a missing token comes back as an empty string and is
                            // skipped.
                            String str2 = skuDetails.b.optString("skuDetailsToken");
                            if (!str2.isEmpty())
                            {
                                extraParams2.putString("skuDetailsToken", str2);
                            }

                            if (hasRewardToken)
                            {
                                String str3 = skuDetails.b.optString("rewardToken");
                                extraParams2.putString("rewardToken", str3);

                                int childDirected = billingClient2.f;
                                if (childDirected != 0)
                                {
                                    extraParams2.putInt("childDirected", childDirected);
                                }

                                int underAgeOfConsent = billingClient2.g;
                                if (underAgeOfConsent != 0)
                                {
                                    extraParams2.putInt("underAgeOfConsent", underAgeOfConsent);
                                }
                            }

                            // Chooses the billingType argument: 9 when n is true, else 7 when
                            // params.e is set, else 6; with params.e false the result is 9 or 6.
                            int i = billingClient2.n ? 9 : params.e ? 7 : 6;

                            int billingType = i;
                            String sku2 = sku;
                            String skuType2 = skuType;

                            billingCall = new c.a.a.a.m(billingClient2, billingType, sku2, skuType2, extraParams2);
                        }
                        else
                        {
                            billingCall = params.b != null ?
                                    new n(billingClient2, params, sku) :
                                    new o(billingClient2, sku, skuType);
                        }

                        long timeoutMillis = 5000L;

                        // The call is submitted with a 5000 ms limit and no timeout runnable, and
                        // its bundle is then awaited for the same 5000 ms.
                        Future future = billingClient2.a(billingCall, timeoutMillis, null);
                        try
                        {
                            long timeout = 5000L;

                            Bundle result = (Bundle) future.get(timeout, TimeUnit.MILLISECONDS);

                            // A non-zero code from the bundle is rebuilt into a t with its debug
                            // message and passed to the client, ending the flow without opening
                            // any activity.
                            int responseCode2 = a_2.b(result, "BillingClient");
                            String debugMessage = a_2.a(result, "BillingClient");

                            if (responseCode2 != 0)
                            {
                                t.b_2 builder = t.a();
                                builder.a = responseCode2;
                                builder.b = debugMessage;

                                billingClient2.a(builder.a());

                                return;
                            }

                            // Launch ProxyBillingActivity
                            Intent intent = new Intent(activity, ProxyBillingActivity.class);

                            ResultReceiver resultReceiver = billingClient2.r;

                            intent.putExtra("result_receiver", resultReceiver);
                            intent.putExtra("BUY_INTENT", (PendingIntent) result.getParcelable("BUY_INTENT"));

                            activity.startActivity(intent);
                        }
                        catch (TimeoutException | CancellationException e)
                        {
                            sku.length();

                            billingClient2.a(u.n);
                            return;
                        }
                        catch (Exception e)
                        {
                            sku.length();

                            t responseCode3 = u.m;
                            billingClient2.a(responseCode3);

                            return;
                        }

                        // After a launch the method returns here, so the shared a(responseCode)
                        // call below is reached only by the validation and not-ready branches.
                        responseCode = u.l;
                        return;
                    }
                }
                else
                {
                    responseCode = u.m;
                }

                billingClient2.a(responseCode);
            }
        };

        // If the connection attempt fails, onReady never runs, and the purchase is abandoned after
        // only the error_billing_client event.
        if (connected)
        {
            purchase.run();
        }
        else
        {
            startConnection(purchase);
        }
    }

    /**
     * For code 0, each premium_upgrade purchase is skipped when its state is 4, acknowledged when
     * not yet acknowledged, or otherwise reported to the listener as null. Code 7 also reports
     * null, while codes 1 and others only log analytics events. A null or empty list under code 0
     * does nothing.
     */
    @Override
    public void a(t responseCode, final List<v> purchases)
    {
        int responseCodeInt = responseCode.a;

        if (responseCodeInt == 0)
        {
            if (purchases != null && purchases.size() > 0)
            {
                for (int i = 0; i < purchases.size(); ++i)
                {
                    final v purchase = purchases.get(i);

                    // Purchases of any other product are ignored entirely.
                    if ("premium_upgrade".equals(purchase.c.optString("productId")))
                    {
                        // Deferred so the listener receives the purchase object only after
                        // PurchaseResponseListener sees code 0 for the acknowledge call.
                        Runnable listener = new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                BillingManager.this.listener.onPurchase(purchase);
                            }
                        };

                        // A missing purchaseState reads as 1; state 4 is skipped with no
                        // acknowledge and no listener call.
                        int purchaseState = purchase.c.optInt("purchaseState", 1);

                        if (purchaseState == 4)
                        {
                            continue;
                        }

                        // A missing acknowledged key counts as true, so such purchases go straight
                        // to onPurchase(null) without being acknowledged.
                        if (!purchase.c.optBoolean("acknowledged", true))
                        {
                            JSONObject purchaseJson = purchase.c;
                            // Prefers the token key and falls back to purchaseToken; when both are
                            // absent the result is an empty string, which the isEmpty check below
                            // rejects.
                            String purchaseToken = purchaseJson.optString("token", purchaseJson.optString("purchaseToken"));

                            // Acknowledge the purchase
                            c.a.a.a.a_2 consumeParams = new c.a.a.a.a_2(null);
                            consumeParams.a = null;
                            consumeParams.b = purchaseToken;

                            PurchaseResponseListener responseListener = new PurchaseResponseListener(this, listener);

                            c.a.a.a.l billingClient = (c.a.a.a.l) this.billingClient;

                            // Each precondition failure goes straight to the response listener,
                            // which acts only on code 0, so these failures end silently.
                            if (!billingClient.isReady())
                            {
                                t responseCode2 = u.m;
                                responseListener.a(responseCode2);
                            }
                            else if (TextUtils.isEmpty(purchaseToken))
                            {
                                a_2.b("BillingClient", "Please provide a valid purchase token.");

                                t responseCode3 = u.h;

                                responseListener.a(responseCode3);
                            }
                            else if (!billingClient.n)
                            {
                                t responseCode4 = u.b;
                                responseListener.a(responseCode4);
                            }
                            else
                            {
                                // Submits the j_2 call with a 30000 ms limit and a k_2 runnable as
                                // the third argument; a null future is answered with the code from
                                // b().
                                long timeout = 30000L;
                                Future future = billingClient.a(new c.a.a.a.j_2(billingClient, consumeParams, responseListener), timeout, new c.a.a.a.k_2(responseListener));

                                if (future == null)
                                {
                                    t responseCode2 = billingClient.b();
                                    responseListener.a(responseCode2);
                                }
                            }
                        }
                        else
                        {
                            // Already acknowledged, so the listener is called with null rather
                            // than with the purchase.
                            this.listener.onPurchase(null);
                        }
                    }
                }
            }
        }
        else
        {
            // Neither this branch nor the final else calls the listener; they only record the code
            // and debug message.
            if (responseCodeInt == 1)
            {
                Bundle bundle = new Bundle();
                bundle.putInt("response_code", responseCode.a);
                bundle.putString("debug_message", responseCode.b);

                analytics.logEvent("user_canceled_purchase", bundle);
            }
            else if (responseCodeInt == 7)
            {
                // Item already owned
                listener.onPurchase(null);
            }
            else
            {
                Bundle bundle = new Bundle();
                bundle.putInt("response_code", responseCode.a);
                bundle.putString("debug_message", responseCode.b);

                analytics.logEvent("purchase_updated_unknown_code", bundle);
            }
        }
    }

    /**
     * Binds the client to the billing service and runs onReady once the listener sees code 0. It
     * returns early when the client is already ready, connecting (state 1) or closed (state 3),
     * feeding a fixed code to the listener each time. Otherwise it sets state 1, registers the
     * update receiver once and binds to the first matching service. Any failed bind path resets
     * the state to 0 and reports u.c_4.
     */
    public void startConnection(Runnable onReady)
    {
        BillingClient billingClient = this.billingClient;

        // Sets connected and runs onReady only for code 0; every outcome stores its code in
        // responseCode, and non-zero codes also log error_billing_client.
        r listener = new r()
        {
            @Override
            public void a(t responseCode)
            {
                if (responseCode.a == 0)
                {
                    BillingManager.this.connected = true;

                    if (onReady != null)
                    {
                        onReady.run();
                    }
                }
                else
                {
                    Bundle bundle = new Bundle();
                    bundle.putInt("response_code", responseCode.a);
                    bundle.putString("debug_message", responseCode.b);

                    analytics.logEvent("error_billing_client", bundle);
                }

                BillingManager.this.responseCode = responseCode.a;
            }

        };

        c.a.a.a.l billingClient2 = (c.a.a.a.l) billingClient;

        // An already-ready client skips binding; onReady then runs only if u.l carries code 0.
        if (billingClient2.isReady())
        {
            a_2.a("BillingClient", "Service connection is valid. No need to re-initialize.");
            listener.a(u.l);
            return;
        }

        // States 1 and 3 return early with the messages below; any other value goes on to a new
        // bind.
        int clientState = billingClient2.a;
        if (clientState == 1)
        {
            a_2.b("BillingClient", "Client is already in the process of connecting to billing service.");
            listener.a(u.d);
            return;
        }
        else if (clientState == 3)
        {
            a_2.b("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
            listener.a(u.m);
            return;
        }

        // Marked as connecting before the bind so a second call returns early; set back to 0 below
        // if the bind does not happen.
        billingClient2.a = 1;

        c_2 serviceConnectorUtil = billingClient2.d;
        c_2.b_2 connectorReceiver = serviceConnectorUtil.b;

        Context context = serviceConnectorUtil.a;

        IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        // Flag b makes sure the receiver is registered with the context only once, however many
        // times this method runs.
        if (!connectorReceiver.b)
        {
            c_2 outer = serviceConnectorUtil;
            context.registerReceiver(outer.b, intentFilter);
            connectorReceiver.b = true;
        }

        a_2.a("BillingClient", "Starting in-app billing setup.");
        // A new connection object wrapping the listener is created on each attempt and is the one
        // passed to bindService.
        billingClient2.i = billingClient2.new c_2(listener, null);

        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");

        Context context2 = billingClient2.e;

        PackageManager packageManager = context2.getPackageManager();

        // Only the first resolved service is tried, and only if it comes from com.android.vending
        // and has a class name.
        List<ResolveInfo> intentServices = packageManager.queryIntentServices(intent, 0);
        if (intentServices != null && !intentServices.isEmpty())
        {
            // Search Google's billing service
            ResolveInfo listenerImpl = intentServices.get(0);
            if (listenerImpl.serviceInfo != null)
            {
                String str = listenerImpl.serviceInfo.packageName;
                String str2 = listenerImpl.serviceInfo.name;

                if ("com.android.vending".equals(str))
                {
                    if (str2 != null)
                    {
                        // Bind to the service
                        ComponentName componentName = new ComponentName(str, str2);

                        Intent newIntent = new Intent(intent);
                        newIntent.setComponent(componentName);

                        newIntent.putExtra("playBillingLibraryVersion", billingClient2.b);

                        // Flag 1 is Context.BIND_AUTO_CREATE; a successful bind returns without
                        // calling the listener from this method.
                        boolean bound = billingClient2.e.bindService(newIntent, billingClient2.i, 1);
                        if (bound)
                        {
                            return;
                        }
                    }
                }
            }
        }

        // Reached when no service resolved, when the service is from another package or has no
        // name, or when the bind failed.
        t responseCode = u.c_4;

        billingClient2.a = 0;

        listener.a(responseCode);
    }

}
