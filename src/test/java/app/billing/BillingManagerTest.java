/*
 * Robolectric tests of BillingManager's connection failure and purchase handling. They check the
 * analytics events the manager records and the purchases it passes to its unlock callback. The
 * manager is built in setUp, so its first connection attempt has already run when each test
 * starts.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import c.a.a.a.t;
import c.a.a.a.v;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    private final List<v> unlocked = new ArrayList<>();
    private FirebaseAnalytics analytics;
    private BillingManager manager;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        analytics = FirebaseAnalytics.getInstance(activity);
        // unlocked::add is the callback, so every purchase the manager unlocks is appended to
        // unlocked.
        manager = new BillingManager(activity, unlocked::add);
    }

    private List<String> eventNames() {
        List<String> names = new ArrayList<>();
        for (FirebaseAnalytics.Event event : analytics.events) {
            names.add(event.name);
        }
        return names;
    }

    /**
     * Builds a t whose code is set through its builder's field a; the tests pass it to manager.a.
     */
    private static t result(int code) {
        t.b_2 builder = t.a();
        builder.a = code;
        return builder.a();
    }

    /**
     * Builds a v from a purchase JSON string with the given product id, purchase state and
     * acknowledged flag, and a fixed token.
     */
    private static v purchase(String productId, int state, boolean acknowledged) throws Exception {
        return new v("{\"productId\":\"" + productId + "\",\"purchaseState\":" + state
                + ",\"acknowledged\":" + acknowledged + ",\"purchaseToken\":\"token\"}");
    }

    @Test
    public void withNoStoreConnectingAnswersBillingUnavailableAndNothingIsBought() {
        // Nothing is cleared here, so the first event comes from the connection attempt made in
        // the constructor, with code 3.
        assertEquals(Arrays.asList("error_billing_client"), eventNames());
        assertEquals(3, analytics.events.get(0).params.getInt("response_code"));
        assertEquals(3, manager.responseCode);
        assertFalse(manager.connected);
        assertNull(manager.premiumPurchase);

        // The purchase flow connects again first, and fails the same way.
        manager.startPurchaseFlow("1", "buy_custom_category");
        assertEquals(Arrays.asList("error_billing_client", "purchase_flow_started",
                "error_billing_client"), eventNames());
        assertTrue(unlocked.isEmpty());
    }

    @Test
    public void purchasesUpdatedUnlockOnlyAnOwnedPremiumUpgrade() throws Exception {
        // Cleared so that the events from setUp's connection attempt don't count in the list
        // checked at the end.
        analytics.events.clear();
        manager.a(result(0), Arrays.asList(
                purchase("other_product", 1, true),
                purchase("premium_upgrade", 4, true),
                // unacknowledged: the client is not ready to acknowledge it, so it stays locked
                purchase("premium_upgrade", 1, false)));
        assertTrue(unlocked.isEmpty());

        // An acknowledged premium_upgrade in state 1 reaches the callback, unlike the three
        // purchases above.
        manager.a(result(0), Arrays.asList(purchase("premium_upgrade", 1, true)));
        assertEquals(1, unlocked.size());

        // Item already owned
        manager.a(result(7), null);
        // Code 7 with no purchase list still calls the callback, taking unlocked from 1 to 2.
        assertEquals(2, unlocked.size());

        manager.a(result(1), null);
        manager.a(result(6), null);
        // Codes 1 and 6 each record one event and unlock nothing.
        assertEquals(Arrays.asList("user_canceled_purchase", "purchase_updated_unknown_code"),
                eventNames());
        assertEquals(2, unlocked.size());
    }
}
