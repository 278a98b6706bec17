/*
 * Runs the main screen. A bottom navigation bar swaps a home fragment and a categories fragment
 * into one container. The activity acts as presenter for both fragments, as purchase listener for
 * BillingManager and as listener for wallpaper-refresh broadcasts. onCreate builds the shared
 * services, registers the receiver that onDestroy unregisters, and picks the first tab from
 * whether a wallpaper is saved. onAttachFragment restyles the shared floating action button and
 * action bar for whichever fragment was attached. Category picks are written to saved sets in
 * SettingsManager and drive the home-tab badge, and adding a custom category is gated by a
 * database count checked against the loaded configuration.
 */
package io.obsavel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import c.a.a.a.v;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;

import app.util.CollectionUtils;
import app.billing.BillingManager;
import app.billing.CustomCategoryRepository;
import app.billing.PurchaseQueryTask;
import app.billing.SettingsManager;
import app.db.CategoryDaoImpl;
import app.network.model.CurrentWallpaper;
import app.network.model.Category;
import app.wallpaper.receiver.WallpaperRefreshReceiver;
import app.wallpaper.repository.WallpaperRepository;
import app.viewmodel.CurrentWallpaperLiveData;
import app.viewmodel.CategoriesLiveData;
import app.viewmodel.ConfigLiveData;

import io.obsavel.R;
import io.obsavel.activity.dialog.CategorySuggestionDialog;
import io.obsavel.activity.dialog.CustomCategoryDialog;
import io.obsavel.api.dto.ConfigurationDto;
import io.obsavel.fragment.CategoriesFragment;
import io.obsavel.fragment.HomeFragment;

import java.util.Set;

/**
 * Each interface it implements is served by this one instance, so fragments and billing call back
 * into the same fields: fab, bottomNavigation, preferences and billing.
 */
public class HostActivity extends AppCompatActivity implements BillingManager.PurchaseListener, WallpaperRefreshReceiver.RefreshListener, CategoriesFragment.CategoriesView, HomeFragment.FavoriteView {

    public BottomNavigationView bottomNavigation;
    public ActionBar actionBar;

    /**
     * Shared by both tabs; onAttachFragment resets its image, tint and click listener each time a
     * fragment is attached.
     */
    public FloatingActionButton fab;
    public FirebaseAnalytics analytics;
    public CategoriesFragment categoriesFragment;
    public HomeFragment homeFragment;
    public SettingsManager preferences;
    public WallpaperRefreshReceiver wallpaperReceiver;
    public CustomCategoryRepository database;
    public WallpaperRepository repository;
    /**
     * Filled asynchronously by the ConfigLiveData observer in onCreate and null until the first
     * value arrives; onAddCustomCategory reads maxFreeCustomCategory from it.
     */
    public ConfigurationDto configuration;
    /**
     * Set in onCreateOptionsMenu; onOptionsItemSelected changes the icon of its item 0, so the
     * menu must have been created before the toggle is used.
     */
    public Menu menu;
    public BillingManager billing;
    public FirebaseAuth auth;

    public Activity activity = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.host_activity);

        actionBar = getSupportActionBar();

        bottomNavigation = findViewById(R.id.navigation);
        fab = findViewById(R.id.main_action_fab);

        analytics = FirebaseAnalytics.getInstance(this);
        preferences = SettingsManager.getInstance(this);
        billing = new BillingManager(this, this);
        database = CustomCategoryRepository.getInstance(this);
        wallpaperReceiver = new WallpaperRefreshReceiver(this);
        auth = FirebaseAuth.getInstance();

        // Registered for the custom action string; must stay paired with the unregisterReceiver
        // call in onDestroy, which fails if the receiver was never registered.
        IntentFilter filter = new IntentFilter("WALLPAPER_REFRESHED_ACTION");
        registerReceiver(wallpaperReceiver, filter);

        repository = WallpaperRepository.getInstance(this);
        // A failed ping opens NoInternetActivity on the main thread, and this activity is not
        // finished; a successful ping does nothing.
        repository.apiClient.ping()
                .addOnFailureListener(TaskExecutors.MAIN_THREAD, e -> startActivity(new Intent(this, NoInternetActivity.class)));

        // Overwrites configuration on each emission while this activity is at least started.
        ConfigLiveData.getInstance().observe(this, config -> configuration = config);

        // A null saved wallpaper marks a user who has not yet set one; that user starts on the
        // categories tab.
        CurrentWallpaper currentWallpaper = preferences.getCurrentWallpaper();

        // The listener is set before setSelectedItemId so the initial selection also attaches the
        // first fragment. Users with no saved wallpaper start on categories, the rest on home.
        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);
        if (currentWallpaper == null) {
            actionBar.setTitle(R.string.categories_fragment_title);
            bottomNavigation.setSelectedItemId(R.id.action_categories);
        } else {
            actionBar.setTitle(R.string.home_fragment_title);
            bottomNavigation.setSelectedItemId(R.id.action_home);
        }

        // From API 23 on, if the app is not exempt from battery optimization, the system request
        // screen opens. This check runs on every onCreate until the exemption is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            String packageName = getPackageName();

            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            if (pm != null && !pm.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                startActivity(intent);
            }
        }
    }

    /**
     * Each fragment is created once and kept in a field, so switching tabs reuses the same
     * instance. Returning false for any other item, such as the center menu entry, leaves the
     * selection unchanged.
     */
    public BottomNavigationView.OnNavigationItemSelectedListener navigationListener = item -> {
        int itemId = item.getItemId();
        if (itemId == R.id.action_home) {
            if (homeFragment == null) {
                homeFragment = new HomeFragment();
            }
            replaceFragment(this, homeFragment, HomeFragment.class.getSimpleName());
            return true;
        } else if (itemId == R.id.action_categories) {
            if (categoriesFragment == null) {
                categoriesFragment = new CategoriesFragment();
            }
            replaceFragment(this, categoriesFragment, CategoriesFragment.class.getSimpleName());
            return true;
        }
        return false;
    };

    /**
     * Replaces whatever is in frame_container and tags the fragment with its class's simple name.
     * The transaction is not added to the back stack, so Back leaves the activity instead of
     * returning to the previous tab.
     */
    public static void replaceFragment(HostActivity context, Fragment fragment, String screenId) {
        FragmentManager manager = context.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.frame_container, fragment, screenId);
        transaction.commit();
    }

    @Override
    public void onDestroy() {
        // The billing connection is ended, and its client and listener cleared, only when the
        // client reports ready; otherwise the billing fields are left as they were.
        if (billing != null) {
            BillingClient billingClient = billing.billingClient;
            if (billingClient != null && billingClient.isReady()) {
                billing.billingClient.endConnection();
                billing.billingClient = null;
                billing.listener = null;
            }
        }

        unregisterReceiver(wallpaperReceiver);
        wallpaperReceiver = null;

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Flips the notification setting and stores the new value. The icon of menu item 0 is then
        // updated to match.
        if (item.getItemId() == R.id.toggle_notification) {
            // The inverted value is written under the key shown. The icon and toast below then
            // follow newState rather than re-reading the stored value.
            boolean newState = !preferences.isNotificationEnabled();
            preferences.getEditor()
                    .putBoolean("4sD97QrN8TGsbzK", newState)
                    .apply();

            // Item 0 comes from notification_menu, because onCreateOptionsMenu inflates that menu
            // before category_suggestion_menu.
            MenuItem menuItem = menu.getItem(0);
            int toastMessage;
            Drawable icon;
            if (newState) {
                analytics.logEvent("enable_notification", new Bundle());
                icon = ContextCompat.getDrawable(this, R.drawable.ic_notifications);
                menuItem.setIcon(icon);
                toastMessage = R.string.notification_enabled;
            } else {
                analytics.logEvent("disable_notification", new Bundle());
                icon = ContextCompat.getDrawable(this, R.drawable.ic_notifications_off);
                menuItem.setIcon(icon);
                toastMessage = R.string.notification_disabled;
            }
            Toast.makeText(HostActivity.this, toastMessage, Toast.LENGTH_LONG).show();
            return true;
        } else if (item.getItemId() == R.id.category_suggestion) {
            CategorySuggestionDialog dialog = new CategorySuggestionDialog();
            dialog.show(getSupportFragmentManager(), "category_suggestion");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Purchases are re-queried on every resume, but only while responseCode is 0. A connected
        // client runs the query at once; otherwise the task is handed to startConnection.
        if (billing != null && billing.responseCode == 0) {
            PurchaseQueryTask task = new PurchaseQueryTask(billing);
            if (billing.connected) {
                task.run();
            } else {
                billing.startConnection(task);
            }
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        // The check compares exact classes, so a subclass of either fragment would get no styling.
        // Both branches clear the fab click listener, so the button does nothing until
        // setActionButtonClickListener installs a new one.
        if (fragment.getClass().equals(CategoriesFragment.class)) {
            actionBar.setTitle(R.string.categories_fragment_title);
            fab.setImageResource(R.drawable.ic_add);
            fab.setSupportImageTintList(ColorStateList.valueOf(Color.parseColor("#e1f5fe")));
            bottomNavigation.getMenu().findItem(R.id.center_menu).setTitle(R.string.add_custom_category_menu);
            fab.setOnClickListener(null);

            setFavoriteEnabled(true);

            CategoriesFragment categories = (CategoriesFragment) fragment;
            // The categories fragment gets the billing manager as well as the presenter; the home
            // fragment below gets only the presenter.
            categories.billingManager = billing;
            categories.presenter = this;
        } else if (fragment.getClass().equals(HomeFragment.class)) {
            actionBar.setTitle(R.string.home_fragment_title);
            fab.setImageResource(R.drawable.ic_favorite_border);
            fab.setSupportImageTintList(ColorStateList.valueOf(Color.parseColor("#ffcc0000")));
            bottomNavigation.getMenu().findItem(R.id.center_menu).setTitle(R.string.add_favorite_menu);
            fab.setOnClickListener(null);

            setFavoriteEnabled(true);

            HomeFragment fr = (HomeFragment) fragment;
            fr.presenter = this;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflation order fixes item 0 as the notification item, which both this method and
        // onOptionsItemSelected depend on.
        getMenuInflater().inflate(R.menu.notification_menu, menu);
        getMenuInflater().inflate(R.menu.category_suggestion_menu, menu);

        this.menu = menu;

        MenuItem menuItem;
        // The icon mirrors the stored setting each time the menu is built, so it is correct again
        // after recreation.
        if (preferences.isNotificationEnabled()) {
            menuItem = this.menu.getItem(0);
            menuItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_notifications));
        } else {
            menuItem = this.menu.getItem(0);
            menuItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_notifications_off));
        }

        return true;
    }

    @Override
    public void onCategoryDeselected(Category category) {
        // Custom and built-in categories are kept in separate saved sets. Each set is read,
        // changed and written back whole.
        if (category.selected) {
            Set<String> set = preferences.getSavedCustomCategories();
            set.remove(category.categoryId);
            preferences.setSavedCustomCategories(set);
        } else {
            Set<String> set = preferences.getSavedCategories();
            set.remove(category.categoryId);
            preferences.setSavedCategories(set);
        }
        // Only the built-in set is checked for emptiness before the badge is removed; the custom
        // set is not consulted.
        if (CollectionUtils.isEmpty(preferences.getSavedCategories())) {
            removeBadge();
        }
    }

    @Override
    public void onCategorySelected(Category category) {
        if (category.selected) {
            Set<String> set = preferences.getSavedCustomCategories();
            set.add(category.categoryId);
            preferences.setSavedCustomCategories(set);
        } else {
            Set<String> set = preferences.getSavedCategories();
            set.add(category.categoryId);
            preferences.setSavedCategories(set);
        }
        // The home badge is shown only to users without a saved wallpaper, and it always shows 1,
        // not the number of saved categories.
        if (preferences.getCurrentWallpaper() == null) {
            BadgeDrawable badge = bottomNavigation.getOrCreateBadge(R.id.action_home);
            badge.setNumber(1);
        }
    }

    @Override
    public void onCategoryLongPressed(Category category) {
        Intent intent = new Intent(this, EditCustomCategoryActivity.class);
        // categoryId is parsed as a long for the edit screen; an id that is not numeric throws
        // NumberFormatException here.
        intent.putExtra("categoryId", Long.parseLong(category.categoryId));
        startActivity(intent);
    }

    @Override
    public void onLockedCategoryClicked(Category category) {
        // The category's id and name are passed straight to the purchase flow as product id and
        // label.
        billing.startPurchaseFlow(category.categoryId, category.categoryName);
    }

    public final void removeBadge() {
        bottomNavigation.removeBadge(R.id.action_home);
    }

    @Override
    public void onRefreshed() {
        // Creates the shared instance on first use. The saved wallpaper is pushed only when one
        // exists, and the home badge is cleared either way.
        if (CurrentWallpaperLiveData.instance == null) {
            CurrentWallpaperLiveData.instance = new CurrentWallpaperLiveData(this);
        }
        CurrentWallpaperLiveData wallpaperLiveData = CurrentWallpaperLiveData.instance;
        // The wallpaper is read through the live data's own preferences, not this activity's
        // preferences field.
        CurrentWallpaper currentWallpaper = wallpaperLiveData.preferences.getCurrentWallpaper();
        if (currentWallpaper != null) {
            wallpaperLiveData.update(currentWallpaper);
        }
        removeBadge();
    }

    @Override
    public void onCategoriesSelected(Set<String> set) {
        // Runs only for a signed-in user. A fresh ID token is forced (true), then the set is saved
        // using that token; the completion listener is empty, so the result is ignored here.
        if (auth.getCurrentUser() != null) {
            repository.getIdToken(true)
                    .continueWithTask(token -> repository.saveSavedCategories(set, token))
                    .addOnCompleteListener(TaskExecutors.MAIN_THREAD, task -> {
                    });
        }
    }

    @Override
    public void onPurchase(v purchase) {
        // The flag is written before the reloads so they can see it. categoriesFragment is created
        // if missing so hideBuyPremiumCard always has a target.
        preferences.getEditor().putBoolean("uWvgS7tLQDsSOPN", true).apply();
        if (categoriesFragment == null) {
            categoriesFragment = new CategoriesFragment();
        }
        categoriesFragment.hideBuyPremiumCard();
        // Reloading after the flag is written lets the category list pick up the purchase.
        CategoriesLiveData.getInstance(this).reload(false);
    }

    @Override
    public void setFavoriteIcon(int favoriteIcon) {
        fab.setImageResource(favoriteIcon);
    }

    @Override
    public void setActionButtonClickListener(View.OnClickListener listener) {
        fab.setOnClickListener(listener);
    }

    /**
     * Enabling sets the primary background colour; disabling applies a grey colour filter instead.
     * The enabled path does not remove a filter set earlier.
     */
    @Override
    public void setFavoriteEnabled(boolean isEnabled) {
        fab.setEnabled(isEnabled);
        if (isEnabled) {
            fab.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        } else {
            fab.setColorFilter(getResources().getColor(R.color.colorGreyNoCover));
        }
    }

    // Beyond the configured number of free custom categories the premium purchase is required.
    @Override
    public void onAddCustomCategory() {
        // The count query runs off the main thread because Room rejects main-thread queries by
        // default, and both dialogs are posted back with runOnUiThread.
        AsyncTask.execute(() -> {
            CategoryDaoImpl dao = (CategoryDaoImpl) database.categoryDao;
            // Takes no bind arguments, hence 0; the query object is pooled and must be released,
            // which the finally block does.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(cc.id) FROM CustomCategory cc", 0);
            dao.database.assertNotSuspendingTransaction();
            Cursor cursor = DBUtil.query(dao.database, query, false, null);
            long count;
            try {
                // An empty cursor counts as 0, so a user with no custom categories always passes
                // the limit check.
                count = cursor.moveToFirst() ? cursor.getLong(0) : 0L;
            } finally {
                cursor.close();
                query.release();
            }

            // Example: with maxFreeCustomCategory 3, a user with 3 custom categories gets the
            // purchase dialog and one with 2 gets the create dialog. When offline mode is on, the
            // purchase dialog is always skipped.
            if (count >= configuration.maxFreeCustomCategory && !preferences.isOfflineModeEnabled()) {
                runOnUiThread(() -> {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.buy_custom_category_dialog_title)
                            .setMessage(R.string.buy_custom_category_dialog_description);
                    // Yes starts the purchase flow with the fixed product id and label shown; No
                    // only closes the dialog.
                    builder.setPositiveButton(R.string.yes, (dialog, which) -> billing.startPurchaseFlow("1", "buy_custom_category"))
                            .setNegativeButton(R.string.no, (dialog, which) -> {
                            });
                    builder.create().show();
                });
            } else {
                // Uses the same fragment tag as the suggestion dialog in onOptionsItemSelected.
                runOnUiThread(() -> new CustomCategoryDialog().show(getSupportFragmentManager(), "category_suggestion"));
            }
        });
    }

    @Override
    public void showFavoriteIndicator() {
        // Both indicator callbacks do the same thing: reload the category list without the flag.
        CategoriesLiveData.getInstance(this).reload(false);
    }

    @Override
    public void clearFavoriteIndicator() {
        CategoriesLiveData.getInstance(this).reload(false);
    }
}
