/*
 * Robolectric tests that run WallpaperWorker through WorkManager while HostActivity shows Home.
 * They check four places: the bitmap set on WallpaperManager, the current wallpaper saved in
 * settings, what Home displays, and the notification. run() enqueues one request with the device
 * size and category input, then idles the main looper until the work is finished. Volley replies
 * and the worker's broadcast arrive on that looper. The cases cover a picture from a saved custom
 * category, the server wallpaper for category "2", custom pictures with no saved custom category,
 * and a failed download for category "9".
 */
package io.obsavel.worker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.billing.CustomCategoryRepository;
import app.db.CategoryWithWallpapers;
import app.db.CustomCategory;
import app.db.Wallpaper;
import app.network.model.CurrentWallpaper;

import io.obsavel.R;
import io.obsavel.activity.HostActivity;
import io.obsavel.activity.ScreenTestBase;
import io.obsavel.fragment.HomeFragment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpaperWorkerTest extends ScreenTestBase {

  /**
   * Captured before each test so assertions can check that the running screen received the new
   * wallpaper.
   */
  private HomeFragment home;

  /** The main screen shows Home while the work runs. */
  @Before
  public void showHome() throws Exception {
    HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    activity.bottomNavigation.setSelectedItemId(R.id.action_home);
    // Waits until Home is resumed, so it is on screen before any work runs.
    idleUntil(() -> activity.homeFragment != null && activity.homeFragment.isResumed());
    home = activity.homeFragment;
  }

  /** Runs the worker through WorkManager with the input the schedule gives, until it ends. */
  private WorkInfo run(String... categories) throws Exception {
    WorkManager workManager = WorkManager.getInstance(app);
    // The input is a 320 by 470 screen at 160 dpi, plus the category ids given.
    OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(WallpaperWorker.class)
        .setInputData(new Data.Builder().putInt("deviceWidth", 320).putInt("deviceHeight", 470)
            .putInt("deviceDpi", 160).putStringArray("favoriteCategories", categories).build())
        .build();
    workManager.enqueue(request);
    // A one-element array lets the polling lambda store the latest WorkInfo.
    WorkInfo[] info = new WorkInfo[1];
    // Volley and the broadcast deliver on the main looper, which runs while the test idles it.
    idleUntil(() -> (info[0] = workManager.getWorkInfoById(request.getId()).get()).getState().isFinished());
    // One more idle delivers anything the worker posted to the main looper as it ended, before the
    // assertions run.
    shadowOf(Looper.getMainLooper()).idle();
    return info[0];
  }

  private Bitmap wallpaper() {
    return shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
  }

  private List<Notification> notifications() {
    return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
  }

  /** A custom category with one picture, stored as the editor stores it. */
  private CategoryWithWallpapers customCategory(Uri picture) throws Exception {
    CustomCategoryRepository repository = CustomCategoryRepository.getInstance(app);
    CategoryWithWallpapers category = new CategoryWithWallpapers();
    // The wallpaper's URL is the picture's content URI as a string.
    category.wallpapers.add(new Wallpaper(picture.toString()));
    offMainThread(() -> {
      // insertCategory's callback fills category.category, whose id the test reads after this
      // block returns.
      repository.insertCategory("Beach", result -> category.category = (CustomCategory) result);
      repository.saveCategory(category);
      return null;
    });
    return category;
  }

  @Test
  public void customCategoryPictureIsSetSavedAndShown() throws Exception {
    Uri picture = Uri.parse("content://media/external/images/media/7");
    CategoryWithWallpapers category = customCategory(picture);
    // No saved server category: the weighted pick takes the custom one.
    settings.setSavedCustomCategories(Collections.singleton(String.valueOf(category.category.id)));

    assertEquals(WorkInfo.State.SUCCEEDED, run("2").getState());

    // The shadow bitmap's description shows it was decoded from exactly this content URI.
    assertEquals("Bitmap for " + picture, shadowOf(wallpaper()).getDescription());
    CurrentWallpaper current = settings.getCurrentWallpaper();
    assertEquals(picture.toString(), current.url);
    assertTrue(current.favoriteLocked);
    assertEquals(picture.toString(), home.currentWallpaper.url);
  }

  @Test
  public void serverWallpaperOfTheSavedCategoryIsSetSavedShownAndNotified() throws Exception {
    // With no custom category saved, category "2" is fetched from the server.
    assertEquals(WorkInfo.State.SUCCEEDED, run("2").getState());

    // The set wallpaper must match the server's city.png byte for byte.
    assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/images/city.png")),
        shadowOf(wallpaper()).getCreatedFromBytes());
    CurrentWallpaper current = settings.getCurrentWallpaper();
    assertEquals("201", current.id);
    // The host is the first one that the app's shared client was made with.
    assertTrue(current.url.endsWith(".example/images/city.png"));
    assertEquals("201", home.currentWallpaper.id);
    // Once a wallpaper is shown, Home hides its no-image panel.
    assertEquals(View.GONE, home.noImagePanel.getVisibility());
    assertEquals("New wallpaper", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
  }

  @Test
  public void customPicturesWithNoSavedCategoryLeaveThePickToTheServer() throws Exception {
    customCategory(Uri.parse("content://media/external/images/media/7"));
    // The schedule's input stays as it was made, though the saved categories have been cleared since
    assertEquals(WorkInfo.State.SUCCEEDED, run("2").getState());
    // The server's 201 is still chosen, so a stored custom picture is not picked unless its
    // category is saved.
    assertEquals("201", settings.getCurrentWallpaper().id);
  }

  @Test
  public void failedDownloadFailsTheWorkWithoutSaving() throws Exception {
    // Category "9" makes the download fail. The work ends FAILED, and nothing is saved, set, shown
    // or notified.
    assertEquals(WorkInfo.State.FAILED, run("9").getState());

    assertNull(settings.getCurrentWallpaper());
    assertNull(wallpaper());
    assertNull(home.currentWallpaper);
    assertTrue(notifications().isEmpty());
  }
}
