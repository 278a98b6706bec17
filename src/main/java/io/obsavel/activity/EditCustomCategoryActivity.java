/*
 * Manages the pictures of one custom category, chosen by the id in the launching intent. It shows
 * them in a two-column grid, adds pictures from the system document picker, removes the checked
 * ones and deletes the whole category. The category field is filled by the loader's observer, then
 * changed in place by the add and remove paths, which hand it to background saves. Adding goes
 * from a storage-permission check to pickImages to onActivityResult, and stops at a free limit
 * from the observed configuration unless offline mode is on; past the limit a purchase can be
 * started.
 */
package io.obsavel.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.a.a.a.v;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.util.CollectionUtils;
import app.category.ui.CustomCategoryAdapter;
import app.grid.GridSpacingDecoration;
import app.db.CategoryWithWallpapers;
import app.db.Wallpaper;
import app.viewmodel.CategoriesLiveData;
import app.viewmodel.ConfigLiveData;
import app.viewmodel.WallpapersLiveData;
import app.billing.BillingManager;
import app.billing.Callback;
import app.billing.CustomCategoryRepository;
import app.billing.SettingsManager;

import io.obsavel.R;
import io.obsavel.api.dto.ConfigurationDto;

import java.util.ArrayList;
import java.util.List;

public class EditCustomCategoryActivity extends AppCompatActivity
        implements CustomCategoryAdapter.CustomCategoryListener, BillingManager.PurchaseListener {
    /**
     * Request codes that tell the picker result apart from the permission result; they only need
     * to differ from each other.
     */
    private static final int PICK_IMAGE_MULTIPLE = 44;
    private static final int PICK_IMAGE_MULTIPLE_PERMISSION = 45;
    public WallpapersLiveData customCategoryLoader;
    public FloatingActionButton addImagesFab;
    public RecyclerView recyclerView;
    public RelativeLayout noImagesPanel;
    public RelativeLayout loadingPanel;
    public ConfigurationDto configuration;
    public CategoryWithWallpapers category;
    public CustomCategoryAdapter adapter;
    public CustomCategoryRepository wallpaperStore;
    public BillingManager purchaseTracker;
    /**
     * Wallpapers checked in the grid, shared by onItemToggled, the menu item's visibility and the
     * bulk delete.
     */
    public List<Wallpaper> selectedWallpapers = new ArrayList<>();
    /**
     * Kept from onCreateOptionsMenu so that onItemToggled can reach item 0 and show or hide it as
     * the selection changes.
     */
    public Menu menu;
    public FirebaseAnalytics analytics;
    public SettingsManager premiumState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_custom_category_activity);

        // -1 is the default when the extra is absent, so a missing id fails at once instead of
        // loading an unknown category.
        long categoryId = getIntent().getLongExtra("categoryId", -1);
        if (categoryId == -1)
            throw new RuntimeException("Invalid categoryId");

        // get config
        ConfigLiveData.getInstance().observe(this, config -> configuration = config);

        wallpaperStore = CustomCategoryRepository.getInstance(this);
        analytics = FirebaseAnalytics.getInstance(this);
        // The activity is passed both as the context and as the PurchaseListener, so a finished
        // purchase calls back into onPurchase here.
        purchaseTracker = new BillingManager(this, this);
        premiumState = SettingsManager.getInstance(this);

        addImagesFab = findViewById(R.id.add_images_fab);
        recyclerView = findViewById(R.id.custom_images_list);
        noImagesPanel = findViewById(R.id.no_custom_images_panel);
        loadingPanel = findViewById(R.id.loadingPanel);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Without the permission, the system request is shown directly unless a rationale is due,
        // in which case a dialog explains first; either way the answer comes back to
        // onRequestPermissionsResult under code 45.
        addImagesFab.setOnClickListener(view -> {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            PICK_IMAGE_MULTIPLE_PERMISSION);
                } else {
                    // After a denial the reason is told before the permission is asked for again.
                    new AlertDialog.Builder(this).setMessage(R.string.pictures_permission_rationale)
                            .setPositiveButton(R.string.retry, (dialog, which) -> ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                    PICK_IMAGE_MULTIPLE_PERMISSION))
                            .setNegativeButton(R.string.cancel, null).show();
                }
            } else {
                pickImages();
            }
        });

        recyclerView.setLayoutManager(
                new GridLayoutManager(this, 2));
        // The decoration gets the same span count as the layout manager, 2, so its spacing lines
        // up with the columns.
        recyclerView.addItemDecoration(
                new GridSpacingDecoration(2, 25, true));

        customCategoryLoader =
                new WallpapersLiveData(getContentResolver(), wallpaperStore, categoryId);

        // Each emission replaces category and rebuilds the adapter around its list; this is the
        // only place the loading panel is hidden again after a bulk delete shows it.
        customCategoryLoader.observe(this, reloadedCategory -> {
            getSupportActionBar().setTitle(reloadedCategory.category.name);
            category = reloadedCategory;
            updateEmptyState();
            adapter = new CustomCategoryAdapter(category.wallpapers, EditCustomCategoryActivity.this);
            recyclerView.setAdapter(adapter);
            loadingPanel.setVisibility(View.GONE);
        });
    }

    /**
     * Opens the purchase dialog only if offline mode is off, the list is non-empty and its size
     * has reached the limit. For example, with a limit of 5, five pictures open the dialog and
     * four open the picker; an empty list always opens the picker.
     */
    public final void pickImages() {
        if (!premiumState.isOfflineModeEnabled() &&
                CollectionUtils.isNotEmpty(category.wallpapers) &&
                category.wallpapers.size() >= configuration.maxFreeWallpaperPerCustomCategory) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(R.string.buy_custom_category_dialog_title)
                    .setMessage(R.string.buy_custom_category_dialog_description);
            alertDialogBuilder.setPositiveButton(R.string.yes, (dialog, which) -> {
                // A completed purchase is reported to onPurchase through the listener given in
                // onCreate.
                purchaseTracker.startPurchaseFlow("1", "buy_wallpapers_custom_category");
            }).setNegativeButton(R.string.no, (dialog, which) -> {
            });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            return;
        }

        // ACTION_OPEN_DOCUMENT with multiple selection allowed; the chosen images come back in
        // onActivityResult under PICK_IMAGE_MULTIPLE.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(
                Intent.createChooser(intent, getString(R.string.select_pictures)),
                PICK_IMAGE_MULTIPLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only a grant for this request code opens the picker; a denial, or an empty grantResults
        // array from a cancelled request, does nothing.
        if (requestCode == PICK_IMAGE_MULTIPLE_PERMISSION && grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickImages();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_MULTIPLE && resultCode == RESULT_OK && data != null) {
            // Multiple selections arrive as ClipData, while a single one may come only through
            // getData, so both are checked.
            if (data.getClipData() != null) {
                int count = data.getClipData().getItemCount();
                for (int i = 0; i < count; i++) {
                    Uri imageUri = data.getClipData().getItemAt(i).getUri();
                    addWallpaper(imageUri);
                }
            } else if (data.getData() != null) {
                Uri imagePath = data.getData();
                addWallpaper(imagePath);
            }

            // addWallpaper changes category.wallpapers in place, so a new adapter is built to show
            // the added entries.
            adapter = new CustomCategoryAdapter(category.wallpapers, this);
            recyclerView.setAdapter(adapter);
            updateEmptyState();

            // The save runs on AsyncTask's background executor while the UI thread goes on, so the
            // categories reload is requested without waiting for the save to finish.
            final CategoryWithWallpapers c = category;
            final CustomCategoryRepository store = wallpaperStore;
            AsyncTask.execute(() -> store.saveCategory(c));
            CategoriesLiveData.getInstance(getApplicationContext()).reload(false);
        }
    }

    /**
     * Adds only while the list exists and offline mode is on or the list is below the limit, and
     * skips a URI whose string equals a stored path. Example: with a limit of 5 and three
     * pictures, picking four adds the first two and silently drops the rest.
     */
    public final void addWallpaper(Uri imageUri) {
        imageUri.toString();

        if (category.wallpapers != null &&
                (premiumState.isOfflineModeEnabled() ||
                        (category.wallpapers.size() < configuration.maxFreeWallpaperPerCustomCategory))) {
            for (Wallpaper wallpaper : category.wallpapers) {
                // don't add the wallpaper if it's already present
                if (imageUri.toString().equals(wallpaper.path))
                    return;
            }

            category.wallpapers.add(new Wallpaper(imageUri.toString()));
        }
    }

    /**
     * Shows either the grid or the empty-state panel, never both, depending on whether the
     * category has any pictures.
     */
    public final void updateEmptyState() {
        if (category.wallpapers.size() > 0) {
            noImagesPanel.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            noImagesPanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both menus are inflated into the same menu; item 0 is hidden while nothing is selected
        // and is then toggled by onItemToggled.
        getMenuInflater().inflate(R.menu.custom_category_menu, menu);
        getMenuInflater().inflate(R.menu.delete_custom_category_menu, menu);

        this.menu = menu;
        if (CollectionUtils.isEmpty(selectedWallpapers)) {
            menu.getItem(0).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // removeAll matches by Wallpaper.equals. The selection is cleared so it does not point at
        // removed entries, and the loading panel stays up until the loader's observer hides it.
        if (item.getItemId() == R.id.delete_custom_category_wallpapers) {
            category.wallpapers.removeAll(selectedWallpapers);
            selectedWallpapers.clear();
            final CategoryWithWallpapers c = category;
            final WallpapersLiveData store = customCategoryLoader;
            AsyncTask.execute(() -> store.save(c));
            loadingPanel.setVisibility(View.VISIBLE);
            return true;
        } else if (item.getItemId() == R.id.delete_custom_category) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(R.string.delete_category).setMessage(R.string
                    .delete_category_description);
            alertDialogBuilder.setPositiveButton(R.string.yes, (dialog, which) -> {
                if (category != null) {
                    // track category deletion
                    Bundle params = new Bundle();
                    params.putInt("wallpapers_count", category.wallpapers != null ? category
                            .wallpapers.size() :
                            0);
                    analytics.logEvent("delete_custom_category", params);

                }

                // The local copy shadows the field, so the background task deletes the category
                // held at the moment of confirmation.
                final CategoryWithWallpapers category = this.category;
                final CustomCategoryRepository store = wallpaperStore;
                // The callback may run off the UI thread, so the category list is reloaded there
                // and leaving the screen is posted with runOnUiThread.
                final Callback<Void> callback = (result) -> {
                    CategoriesLiveData.getInstance(this).reload(false);
                    runOnUiThread(this::onSupportNavigateUp);
                };
                AsyncTask.execute(() -> store.deleteCategory(category, callback));
            }).setNegativeButton(R.string.no, (dialog, which) -> {
            }).show();
        }
        // The bulk-delete branch returns early; the category-delete branch and any other item,
        // such as home, reach the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemToggled(Wallpaper wallpaper, boolean checked) {
        // Selection is a list: checking adds the wallpaper and unchecking removes its first equal
        // entry; item 0 is visible only while something is selected.
        MenuItem menuItem = menu.getItem(0);
        if (checked) {
            selectedWallpapers.add(wallpaper);
        } else {
            selectedWallpapers.remove(wallpaper);
        }
        menuItem.setVisible(CollectionUtils.isNotEmpty(selectedWallpapers));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation acts like back, returning to the previous screen instead of a declared
        // parent.
        super.onBackPressed();
        return true;
    }


    /**
     * The purchases argument is not read; a fixed boolean key is set through premiumState's editor
     * and applied asynchronously, and the categories are reloaded.
     */
    @Override
    public void onPurchase(v purchases) {
        premiumState.getEditor().putBoolean("uWvgS7tLQDsSOPN", true).apply();
        // reload categories
        CategoriesLiveData.getInstance(this).reload(false);
    }
}
