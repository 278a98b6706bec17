/*
 * Exercises the main host screen with its tabs, category grid, floating button and menu. Each test
 * builds the activity through setup and then waits on the main looper for fragments, dialogs,
 * started activities, analytics events or network requests. Shared helpers read the title pair,
 * the category grid with its ticks reset, and the dialog fragment tagged "category_suggestion".
 * Server behaviour is varied by swapping ServerClient.instance, its baseUrl, or the configuration
 * source before the screen starts.
 */
package io.obsavel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.CustomCategoryRepository;
import app.category.ui.CategoryAdapter;
import app.network.ServerClient;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import io.obsavel.R;
import io.obsavel.api.dto.ConfigurationDto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HostActivityTest extends ScreenTestBase {

    /**
     * Each call builds a new activity, so calling it twice gives two screens.
     */
    private HostActivity host() {
        return Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    /**
     * Joins the action bar title with the centre tab's label, giving strings such as "Categories /
     * Add" or "Home / Favourite".
     */
    private String title(HostActivity activity) {
        return activity.getSupportActionBar().getTitle() + " / " + activity.bottomNavigation.getMenu().findItem(R.id.center_menu).getTitle();
    }

    /** The categories, once the grid shows them. */
    private RecyclerView grid(HostActivity activity) throws Exception {
        // Waits for the adapter and at least one laid-out card, then resets the ticks so the first
        // tap selects.
        idleUntil(() -> activity.categoriesFragment.adapter != null && activity.categoriesFragment.categoriesList.getChildCount() > 0);
        return unticked(activity.categoriesFragment.categoriesList, R.id.category_tick);
    }

    private androidx.appcompat.app.AlertDialog dialog(HostActivity activity) throws Exception {
        // Both the custom category dialog and the suggestion dialog are found under the tag
        // "category_suggestion".
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("category_suggestion") != null);
        return (androidx.appcompat.app.AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("category_suggestion")).getDialog();
    }

    @Test
    public void tabsSwapTheScreenWithItsTitleFabAndLabel() throws Exception {
        HostActivity activity = host();
        assertEquals("Categories / Add", title(activity));
        // On the categories tab, the button opens a dialog.
        activity.fab.performClick();
        assertNotNull(dialog(activity));

        activity.bottomNavigation.setSelectedItemId(R.id.action_home);
        // The home fragment is resumed only after the tab switch is processed on the looper, so
        // the title and icon are checked after that.
        idleUntil(() -> activity.homeFragment.isResumed());
        assertEquals("Home / Favourite", title(activity));
        assertEquals(R.drawable.ic_favorite_border, shadowOf(activity.fab.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void failedPingOpensTheNoInternetScreenWhoseRetryReturns() throws Exception {
        // Swapping in a client with an unreachable address makes the start-up ping fail.
        ServerClient.instance = new ServerClient(app, "https://offline.example");
        host();
        started(NoInternetActivity.class);

        NoInternetActivity noInternet = Robolectric.buildActivity(NoInternetActivity.class).setup().get();
        // The NoInternetActivity is built by hand; pointing the shared client at a working address
        // lets its retry reach the server.
        ServerClient.instance.baseUrl = "https://api.backend.example";
        noInternet.findViewById(R.id.refresh_button).performClick();
        started(HostActivity.class);
        // A successful retry opens the host again and closes the no-internet screen.
        assertTrue(noInternet.isFinishing());
    }

    @Test
    public void categoryTapsSelectAndDeselectWithTheBadgeAndSyncOnLeaving() throws Exception {
        // Signing in first lets the selection be sent to the server when the tab is left.
        signIn();
        HostActivity activity = host();
        View nature = grid(activity).getChildAt(0);
        // The first card carries category id "1", so one tap saves exactly that id and puts a
        // badge on the home tab.
        tap(nature);
        assertEquals(new HashSet<>(Arrays.asList("1")), settings.getSavedCategories());
        assertNotNull(activity.bottomNavigation.getBadge(R.id.action_home));
        // A second tap on the same card clears both the saved set and the badge.
        tap(nature);
        assertTrue(settings.getSavedCategories().isEmpty());
        assertNull(activity.bottomNavigation.getBadge(R.id.action_home));

        // Selected again so that there is something to send when the tab is left.
        tap(nature);
        List<Request<?>> sent = new ArrayList<>();
        // The listener is added before the tab switch, so it catches the saved-categories request
        // once it finishes.
        app.requestQueue.addRequestEventListener((Request<?> request, int event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && request.getUrl().endsWith("/users/saved-categories")) {
                sent.add(request);
            }
        });
        activity.bottomNavigation.setSelectedItemId(R.id.action_home);
        idleUntil(() -> !sent.isEmpty());
        // The body is the saved set as a JSON array, here holding the single id "1".
        assertEquals("[\"1\"]", new String(sent.get(0).getBody()));
    }

    @Test
    public void customCategoriesPastTheFreeCountOfferThePurchase() throws Exception {
        HostActivity activity = host();
        // Waits for the server configuration, so the free count in force comes from the server and
        // not from the defaults.
        serverConfiguration();
        for (String name : Arrays.asList("Beach", "Snow")) {
            activity.fab.performClick();
            androidx.appcompat.app.AlertDialog dialog = dialog(activity);
            ((EditText) dialog.findViewById(R.id.category_title)).setText(name);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Each created category opens its editor with a real, positive category id.
            assertTrue(started(EditCustomCategoryActivity.class).getLongExtra("categoryId", -1) > 0);
            // The next press of the button must not find the old dialog, so the loop waits for it
            // to go.
            idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("category_suggestion") == null);
        }
        // After two custom categories, the third press shows the Premium offer instead of the
        // dialog.
        activity.fab.performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Premium", shadowOf(offer).getTitle());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> events().contains("purchase_flow_started"));
        // Starting the purchase must leave offline mode off.
        assertFalse(settings.isOfflineModeEnabled());
    }

    @Test
    public void customCategoryDialogOpensWhenTheConfigurationRequestAnswersAnError() throws Exception {
        // The configuration is fetched from a path that answers with an error before the screen
        // starts.
        configurationFrom("https://api.backend.example/missing/");
        HostActivity activity = host();
        activity.fab.performClick();
        assertNotNull(dialog(activity));
        // After the error the activity keeps the same DEFAULT_CONFIGURATION instance, yet the
        // dialog still opens.
        assertSame(ConfigurationDto.DEFAULT_CONFIGURATION, activity.configuration);
    }

    @Test
    public void aCustomCategoryCardBoundToAServerCategoryOffersNoLongPress() throws Exception {
        offMainThread(() -> {
            // The custom category "Mine" is shown as the first card, ahead of the server's
            // categories.
            CustomCategoryRepository.getInstance(app).insertCategory("Mine", category -> { });
            return null;
        });
        HostActivity activity = host();
        RecyclerView grid = grid(activity);
        CategoryAdapter adapter = activity.categoriesFragment.adapter;
        // As RecyclerView does when the card scrolls away and comes back for Nature
        CategoryAdapter.CategoryViewHolder card = (CategoryAdapter.CategoryViewHolder) grid.getChildViewHolder(grid.getChildAt(0));
        assertEquals("Mine", card.name.getText().toString());
        // The holder is recycled and then bound to position 1, as happens when a card scrolls out
        // and is reused.
        adapter.onViewRecycled(card);
        adapter.bindViewHolder(card, 1);
        assertEquals("Nature", card.name.getText().toString());
        // A long press returning false means no handler left over from the custom category remains
        // on a card showing a server category.
        assertFalse(card.card.performLongClick());
    }

    @Test
    @Config(qualifiers = "fr")
    public void aLanguageOnlyLocaleShowsTheGenericCurrencySign() throws Exception {
        HostActivity activity = host();
        RecyclerView grid = grid(activity);
        // In that case the overlay shows the generic currency sign, U+00A4.
        assertEquals("\u00A4", ((CategoryAdapter.CategoryViewHolder) grid.getChildViewHolder(grid.getChildAt(0))).symbolOverlay.getText().toString());
    }

    @Test
    public void suggestionIsLoggedAndThanked() throws Exception {
        HostActivity activity = host();
        // The menu item opens the suggestion dialog under the same tag used by the helper.
        shadowOf(activity).clickMenuItem(R.id.category_suggestion);
        androidx.appcompat.app.AlertDialog dialog = dialog(activity);
        ((EditText) dialog.findViewById(R.id.suggestion)).setText("Mountains");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> event("category_suggestion") != null);
        assertEquals("Mountains", event("category_suggestion").getString("value"));
        // The suggestion is logged with the typed text as its value, and a thank-you toast
        // follows.
        assertEquals("Thank you for your suggestion", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationToggleFlipsTheSettingIconAndToast() throws Exception {
        HostActivity activity = host();
        // The first toggle turns notifications off, since they start enabled.
        shadowOf(activity).clickMenuItem(R.id.toggle_notification);
        assertFalse(settings.isNotificationEnabled());
        assertEquals(R.drawable.ic_notifications_off, shadowOf(activity.menu.getItem(0).getIcon()).getCreatedFromResId());
        assertEquals("Notifications disabled", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).clickMenuItem(R.id.toggle_notification);
        assertTrue(settings.isNotificationEnabled());
        assertEquals(R.drawable.ic_notifications, shadowOf(activity.menu.getItem(0).getIcon()).getCreatedFromResId());
        // Only the last two events are compared, so events logged earlier in start-up do not
        // matter.
        assertEquals(Arrays.asList("disable_notification", "enable_notification"), events().subList(events().size() - 2, events().size()));
    }
}
