/*
 * Robolectric tests of the Home screen inside HostActivity: the refresh interval is stepped within
 * the limits of the server configuration, Start and Stop schedule and cancel the wallpaper work
 * with a 1500 ms guard against quick repeat taps, premium allows shorter intervals, and the
 * favourite button works both signed in and signed out. Each test builds the screen through
 * home(), then taps views and polls with idleUntil, because saving, scheduling and syncing finish
 * asynchronously. Time is never waited out: lastToggleTime is moved back instead.
 */
package io.obsavel.fragment;

import static io.obsavel.activity.ScreenTestBase.idleUntil;
import static io.obsavel.activity.ScreenTestBase.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import app.billing.WallpaperScheduler;
import app.schedule.Interval;
import app.schedule.IntervalUnit;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;

import io.obsavel.R;
import io.obsavel.activity.HostActivity;
import io.obsavel.activity.ScreenTestBase;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends ScreenTestBase {

    /**
     * Kept after home() builds it so that tests can reach the fab, the bottom navigation and
     * onPurchase.
     */
    private HostActivity activity;

    /** Home, once the server's configuration (6 hours at least, unless premium) is shown. */
    private HomeFragment home() throws Exception {
        // setup() takes the activity through creation, start and resume, so Home can be selected
        // at once.
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        activity.bottomNavigation.setSelectedItemId(R.id.action_home);
        serverConfiguration();
        HomeFragment home = activity.homeFragment;
        // Home is ready only once its options list holds all seven choices; reading the timer
        // earlier could show a value from before the configuration arrived.
        idleUntil(() -> home.refreshOptions != null && home.refreshOptions.size() == 7);
        return home;
    }

    private static String timer(HomeFragment home) {
        return home.timerText.getText().toString();
    }

    @Test
    public void intervalStepsWithinTheConfigurationAndStartStopSchedulesTheWork() throws Exception {
        // Start is tapped below with one saved category in place; the premium test, which never
        // taps Start, saves none.
        settings.setSavedCategories(new HashSet<>(Arrays.asList("1")));
        HomeFragment home = home();
        assertEquals("6 hours", timer(home));
        // At the lowest allowed interval, minus leaves the value unchanged.
        tap(home.timerMinusButton);
        assertEquals("6 hours", timer(home));
        // Seven plus taps are at least as many steps as there are options, so the timer must end
        // on the top choice, 1 month, and stay there.
        for (int i = 0; i < 7; i++) {
            tap(home.timerPlusButton);
        }
        assertEquals("1 month", timer(home));

        tap(home.startStopButton);
        assertEquals("STOP", home.startStopButton.getText().toString());
        assertEquals("Wallpaper changes started", ShadowToast.getTextOfLatestToast());
        // Scheduling completes after the tap returns, so it is polled rather than asserted.
        idleUntil(WallpaperScheduler.instance::isWorkScheduled);
        assertEquals(new Interval(IntervalUnit.months, 1), settings.getRefreshInterval());

        // Without this, the second tap would fall within 1500 ms of the first and be ignored.
        // Moving the stamp back makes the gap at least 1500 ms, and that gap is accepted.
        home.lastToggleTime -= 1500;   // as if 1500 ms had passed
        tap(home.startStopButton);
        assertEquals("START", home.startStopButton.getText().toString());
        idleUntil(() -> !WallpaperScheduler.instance.isWorkScheduled());
    }

    @Test
    public void aSecondTapWithin1500msIsIgnored() throws Exception {
        settings.setSavedCategories(new HashSet<>(Arrays.asList("1")));
        HomeFragment home = home();
        tap(home.startStopButton);
        // A stamp of now makes the gap near zero, so this tap must change nothing and the button
        // keeps STOP.
        home.lastToggleTime = System.currentTimeMillis();   // as if the first tap were just now
        tap(home.startStopButton);
        assertEquals("STOP", home.startStopButton.getText().toString());
        home.lastToggleTime -= 1500;   // as if 1500 ms had passed
        tap(home.startStopButton);
        assertEquals("START", home.startStopButton.getText().toString());
    }

    @Test
    public void intervalsShorterThanTheConfiguredMinimumNeedPremium() throws Exception {
        HomeFragment home = home();
        // 6 hours is the configured minimum; 359 minutes, one minute short of it, is refused.
        assertTrue(home.isRefreshIntervalAllowed(new Interval(IntervalUnit.hours, 6)));
        assertFalse(home.isRefreshIntervalAllowed(new Interval(IntervalUnit.minutes, 359)));
        // Calling the purchase callback directly, even with null, is enough to make 15 minutes
        // allowed.
        activity.onPurchase(null);
        assertTrue(home.isRefreshIntervalAllowed(new Interval(IntervalUnit.minutes, 15)));
    }

    @Test
    public void signedInTheFabTogglesTheFavouriteSyncedOnLeaving() throws Exception {
        signIn();
        currentWallpaper("w1");
        HomeFragment home = home();
        // Signed in, the tap adds the id to the in-memory set and switches the icon to the filled
        // heart at once.
        tap(activity.fab);
        assertTrue(home.favoriteIds.contains("w1"));
        assertEquals(R.drawable.ic_favorite, shadowOf(activity.fab.getDrawable()).getCreatedFromResId());

        // The favourite reaches the saved settings only after Home is left, so the test switches
        // tabs and then polls.
        activity.bottomNavigation.setSelectedItemId(R.id.action_categories);
        idleUntil(() -> settings.getFavoriteWallpapers().contains("w1"));
    }

    @Test
    public void signedOutTheFabLeadsToGoogleSignInAndTheFavourite() throws Exception {
        currentWallpaper("w1");
        HomeFragment home = home();
        tap(activity.fab);
        // Signed out, the fab asks first and changes nothing until sign-in succeeds.
        assertEquals("Sign in", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(events().contains("accept_login_for_favorite"));

        // what Google's sign-in service hands back
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // The account and status go under the extra keys that the sign-in result is read from;
        // nanoTime gives each run its own token.
        Intent result = new Intent()
                .putExtra("googleSignInAccount", GoogleSignInAccount.zaa("{\"tokenId\":\"google-" + System.nanoTime()
                        + "\",\"expirationTime\":4102444800,\"obfuscatedIdentifier\":\"user\",\"grantedScopes\":[]}"))
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        // Delivers the result as if the sign-in screen had finished OK. After that, the favourite
        // is added, the Firebase user exists and a login event is logged.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, result);
        idleUntil(() -> home.favoriteIds.contains("w1"));
        assertTrue(FirebaseAuth.getInstance().getCurrentUser() != null && events().contains("login"));
        assertEquals(R.drawable.ic_favorite, shadowOf(activity.fab.getDrawable()).getCreatedFromResId());
    }
}
