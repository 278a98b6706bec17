/*
 * Drives the custom category editor through a real activity backed by a freshly inserted category
 * named "Beach". Pictures are added by answering the activity's document picker with a ClipData of
 * unique URIs. The tests then check selection, deletion and the free-picture limit against the
 * activity's fields and against the repository. They also check the permission rationale shown
 * after a denial. Repository reads and writes go through offMainThread, and UI effects are awaited
 * by idling the main looper.
 */
package io.obsavel.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.billing.CustomCategoryRepository;
import app.category.ui.CustomCategoryAdapter;
import app.db.CustomCategory;

import eu.davidea.flipview.FlipView;

import io.obsavel.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Each test builds its own editor, so categoryId is reassigned per test on a fresh process state
 * from the base class.
 */
@RunWith(RobolectricTestRunner.class)
public class EditCustomCategoryActivityTest extends ScreenTestBase {

    /**
     * Written from the insert callback and then read to build the activity's intent.
     */
    private long categoryId;

    /**
     * Room needs the insert off the main thread, and the callback stores the new row's id, which
     * the intent carries as the categoryId extra.
     */
    private EditCustomCategoryActivity editor() throws Exception {
        CustomCategoryRepository repository = CustomCategoryRepository.getInstance(app);
        offMainThread(() -> {
            repository.insertCategory("Beach", category -> categoryId = ((CustomCategory) category).id);
            return null;
        });
        EditCustomCategoryActivity activity = Robolectric.buildActivity(EditCustomCategoryActivity.class,
                new Intent(app, EditCustomCategoryActivity.class).putExtra("categoryId", categoryId)).setup().get();
        // Waits until the activity has loaded its category and built its menu, since the tests
        // read both.
        idleUntil(() -> activity.category != null && activity.menu != null);
        // The permission is granted only after setup, so later taps on the add button lead
        // straight to the picker rather than to a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        return activity;
    }

    /** Taps the add button and picks the given number of pictures, or returns false with no picker. */
    private boolean pick(EditCustomCategoryActivity activity, int count) {
        tap(activity.addImagesFab);
        // A null here means the tap started no activity for result, for example when a dialog was
        // shown instead.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        if (picker == null) {
            return false;
        }
        // The started intent wraps the real request in EXTRA_INTENT, and that inner intent must be
        // an ACTION_OPEN_DOCUMENT.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, ((Intent) picker.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // System.nanoTime gives each URI its own path, so no two picked pictures are equal. The
        // first item comes from newRawUri and the loop adds count minus one more; for example,
        // count 11 gives one plus ten items.
        ClipData pictures = ClipData.newRawUri("", Uri.parse("content://pictures/" + System.nanoTime()));
        for (int i = 1; i < count; i++) {
            pictures.addItem(new ClipData.Item(Uri.parse("content://pictures/" + System.nanoTime())));
        }
        Intent result = new Intent();
        result.setClipData(pictures);
        // Delivers the ClipData as a RESULT_OK answer to that same request intent, as if the user
        // had chosen the pictures.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, result);
        return true;
    }

    @Test
    public void picturesAreAddedSelectedAndDeletedThenTheCategory() throws Exception {
        EditCustomCategoryActivity activity = editor();
        assertEquals("Beach", activity.getSupportActionBar().getTitle());
        assertTrue(pick(activity, 2));
        assertEquals(2, activity.recyclerView.getAdapter().getItemCount());

        // Cards must be laid out before their ticks can be reset and tapped.
        idleUntil(() -> activity.recyclerView.getChildCount() == 2);
        // unticked first puts every tick on its front side; tapping the first card then selects
        // one picture, which makes the delete action visible.
        tap(unticked(activity.recyclerView, R.id.custom_category_tick).getChildAt(0));
        assertTrue(activity.menu.findItem(R.id.delete_custom_category_wallpapers).isVisible());
        shadowOf(activity).clickMenuItem(R.id.delete_custom_category_wallpapers);
        // The loading panel being gone marks the end of the deletion.
        idleUntil(() -> activity.loadingPanel.getVisibility() == View.GONE);
        assertEquals(1, activity.recyclerView.getAdapter().getItemCount());
        // The count is also read from the repository, so the deletion must have been stored and
        // not only removed from the adapter.
        assertEquals(1, offMainThread(() -> CustomCategoryRepository.getInstance(app).getCategory(categoryId).wallpapers.size()).intValue());

        shadowOf(activity).clickMenuItem(R.id.delete_custom_category);
        // Deleting the category asks for confirmation first, and the positive button carries it
        // out.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // The logged count is 1 because one of the two pictures was deleted before the category.
        assertEquals(1, event("delete_custom_category").getInt("wallpapers_count"));
        idleUntil(activity::isFinishing);
        assertNull(offMainThread(() -> CustomCategoryRepository.getInstance(app).getCategory(categoryId)));
    }

    @Test
    public void freePicturesStopAtTheConfiguredLimitUntilPremium() throws Exception {
        EditCustomCategoryActivity activity = editor();
        // Eleven pictures are picked but only ten are kept, so the limit cuts the extra picture
        // from the same pick.
        assertTrue(pick(activity, 11));
        assertEquals(10, activity.category.wallpapers.size());

        // At the limit, the add button shows the Premium offer instead of the picker, so pick
        // returns false.
        assertFalse(pick(activity, 1));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(offer);
        assertEquals("Premium", shadowOf(offer).getTitle());

        // onPurchase lifts the limit, after which one more pick brings the count to eleven.
        activity.onPurchase(null);
        assertTrue(pick(activity, 1));
        assertEquals(11, activity.category.wallpapers.size());
    }

    @Test
    public void aCardBoundToTheNextPictureShowsNoTickAndItsTapSelects() throws Exception {
        EditCustomCategoryActivity activity = editor();
        assertTrue(pick(activity, 2));
        idleUntil(() -> activity.recyclerView.getChildCount() == 2);
        // The first card is tapped, selecting picture 0.
        View card = unticked(activity.recyclerView, R.id.custom_category_tick).getChildAt(0);
        tap(card);
        // As RecyclerView does when the card scrolls away and comes back for the next picture
        activity.adapter.bindViewHolder((CustomCategoryAdapter.CustomCategoryViewHolder) activity.recyclerView.getChildViewHolder(card), 1);
        idleUntil(() -> !((FlipView) card.findViewById(R.id.custom_category_tick)).isFlipped());
        // This second tap selects picture 1 rather than deselecting, so both pictures end up
        // selected in category order, which is what the final list comparison expects.
        tap(card);
        assertEquals(activity.category.wallpapers, new ArrayList<>(activity.selectedWallpapers));
    }

    @Test
    public void afterADenialTheReasonIsToldAndThePermissionAskedAgain() throws Exception {
        EditCustomCategoryActivity activity = editor();
        // With the permission denied and a rationale requested, the add button must explain the
        // reason before asking again.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        tap(activity.addImagesFab);
        AlertDialog reason = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.pictures_permission_rationale), shadowOf(reason).getMessage());
        tap(reason.getButton(DialogInterface.BUTTON_POSITIVE));
        // Pressing the positive button of the reason dialog must request exactly
        // READ_EXTERNAL_STORAGE once more.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
