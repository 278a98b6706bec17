package io.obsavel.worker;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.volley.Request;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.db.CategoryDaoImpl;
import app.db.CustomCategory;
import app.db.Wallpaper;
import app.billing.CustomCategoryRepository;
import app.billing.SettingsManager;
import app.network.ServerClient;
import app.network.model.WallpaperInfo;
import app.notification.NotificationHelper;

import io.obsavel.R;
import io.obsavel.activity.HostActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks a wallpaper from the user's custom categories or from the server, sets it on the home
 * screen, saves its details and broadcasts the change.
 */
public class WallpaperWorker extends Worker {

    public WallpaperWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        // Get application context
        Context context = getApplicationContext();

        // Get all device properties required to choose best matching online wallpaper
        int width = getInputData().getInt("deviceWidth", -1);
        int height = getInputData().getInt("deviceHeight", -1);
        // Missing device values stay -1 and go into the query string unchanged.
        int dpi = getInputData().getInt("deviceDpi", -1);

        // Get the user's saved categories
        Object object = getInputData().getKeyValueMap().get("favoriteCategories");
        // Throws when favoriteCategories is absent or not a String array. An empty array leaves
        // category-ids empty.
        List<String> savedCategories = Arrays.asList(Objects.requireNonNull(
                object instanceof String[] ? (String[]) object : null));

        // Get repository
        CustomCategoryRepository repository = CustomCategoryRepository.getInstance(context);
        CategoryDaoImpl dao = (CategoryDaoImpl) repository.categoryDao;

        // Get length of custom categories that have at least 1 item
        RoomSQLiteQuery countQuery = RoomSQLiteQuery.acquire(
                "SELECT COUNT(cc.id) FROM CustomCategory cc INNER JOIN CustomWallpaper cw ON cw.categoryId = cc.id",
                0);
        dao.database.assertNotSuspendingTransaction();
        // The join counts linked wallpaper rows, not distinct categories. The result is only
        // compared against zero.
        Cursor countCursor = DBUtil.query(dao.database, countQuery, false, null);
        long count;
        try {
            count = countCursor.moveToFirst() ? countCursor.getLong(0) : 0L;
        } finally {
            countCursor.close();
            countQuery.release();
        }

        // Used to check if there are custom categories with at least 1 item
        boolean customCategoriesAvailable = count > 0L;

        // Create random variable instance
        Random random = new Random();

        // Used to see if we got a WallpaperInfo instance correctly
        WallpaperInfo wallpaperInfo = null;

        // Set to null as default and try to obtain them
        String id = null;
        String path = null;
        Bitmap bitmap = null;
        String credits = "";

        // Whether to change wallpaper offline or online, weighted by the number of saved
        // categories of each kind
        boolean useCustomCategory = false;
        if (customCategoriesAvailable) {
            SettingsManager settings = SettingsManager.getInstance(context);
            int categoryCount = settings.getSavedCategories().size();
            int customCategoryCount = settings.getSavedCustomCategories().size();
            // Weighted pick: with 6 saved categories and 2 saved custom ones, nextInt(8) yields
            // 0..7, and only 0 or 1 chooses custom, a 2 in 8 chance. With no saved custom category
            // the server is asked.
            useCustomCategory = customCategoryCount > 0 && random.nextInt(categoryCount + customCategoryCount) < customCategoryCount;
        }

        if (useCustomCategory) {
            // Get all custom categories with at least 1 item
            RoomSQLiteQuery categoriesQuery = RoomSQLiteQuery.acquire(
                    "SELECT cc.* FROM CustomCategory cc INNER JOIN CustomWallpaper cw ON cw.categoryId = cc.id GROUP BY cc.id",
                    0);
            dao.database.assertNotSuspendingTransaction();
            Cursor categoryCursor = DBUtil.query(dao.database, categoriesQuery, false, null);
            List<CustomCategory> customCategories;
            try {
                int idIndex = CursorUtil.getColumnIndexOrThrow(categoryCursor, "id");
                int nameIndex = CursorUtil.getColumnIndexOrThrow(categoryCursor, "name");
                int coverPathIndex = CursorUtil.getColumnIndexOrThrow(categoryCursor, "coverPath");
                customCategories = new ArrayList<>(categoryCursor.getCount());
                while (categoryCursor.moveToNext()) {
                    CustomCategory category = new CustomCategory();
                    category.id = categoryCursor.getLong(idIndex);
                    category.name = categoryCursor.getString(nameIndex);
                    category.coverPath = categoryCursor.getString(coverPathIndex);
                    customCategories.add(category);
                }
            } finally {
                categoryCursor.close();
                categoriesQuery.release();
            }

            // Select random custom category
            CustomCategory customCategory = customCategories.get(
                    random.nextInt(customCategories.size()));

            // Select random wallpaper from category
            List<Wallpaper> wallpapers = repository.getCategory(customCategory.id).wallpapers;
            Wallpaper wallpaper = wallpapers.get(random.nextInt(wallpapers.size()));

            // Get bitmap of selected wallpaper path
            try {
                // When reading fails, the user is notified, the bitmap stays null and the work
                // fails at the check further down.
                bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(),
                        Uri.parse(wallpaper.path));

            } catch (IOException | SecurityException exception) {
                // The file can't be read anymore, let the user know
                NotificationHelper.showNotification(context, "PmsNewWallpaper",
                        context.getString(R.string.wallpaper_update_failure_title),
                        context.getString(R.string.wallpaper_update_failure_content),
                        HostActivity.class);
            }

            // Bitmap stays null when loading it failed
            wallpaperInfo = new WallpaperInfo(String.valueOf(wallpaper.id),
                    wallpaper.path, bitmap, "", true);
        } else {
            // Get ServerClient instance
            ServerClient client = ServerClient.getInstance("https://server.example");

            // Create URL string for the device properties and favourite categories
            StringBuilder urlBuilder = new StringBuilder();
            // Values are appended without URL encoding. Category ids are joined with commas, so
            // ["3","7"] gives category-ids=3,7.
            urlBuilder.append(client.baseUrl)
                    .append("/wallpapers/random")
                    .append("?height=").append(height)
                    .append("&width=").append(width)
                    .append("&dpi=").append(dpi)
                    .append("&category-ids=");

            for (int i = 0; i < savedCategories.size(); i++) {
                urlBuilder.append(savedCategories.get(i));
                if (i < savedCategories.size() - 1) {
                    urlBuilder.append(",");
                }
            }

            // Prepare request
            RequestFuture<JSONObject> future = RequestFuture.newFuture();
            // The future is both the listener and the error listener, so get() either returns the
            // JSON or throws ExecutionException wrapping the request error.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, urlBuilder.toString(), null,
                    future, future);
            client.app.add(request);

            // Make request and get response
            try {
                // Blocks until this request has a response
                JSONObject response = future.get();
                // A missing id, url or credits field throws JSONException, which is caught below
                // and ends the work as failed.
                id = response.getString("id");
                path = response.getString("url");
                credits = response.getString("credits");

                // Download the wallpaper image
                RequestFuture<Bitmap> bitmapFuture = RequestFuture.newFuture();
                ImageRequest imageRequest = new ImageRequest(path, bitmapFuture, width, height,
                        ImageView.ScaleType.CENTER, Bitmap.Config.ARGB_8888, bitmapFuture
                );
                client.app.add(imageRequest);
                // Blocking is acceptable because WorkManager runs doWork off the main thread.
                bitmap = bitmapFuture.get();

                // Assign wallpaper instance data
                wallpaperInfo = new WallpaperInfo(id, path, bitmap, credits, false);
            } catch (InterruptedException | ExecutionException | JSONException exception) {
                // No wallpaper could be obtained, nothing to apply
            }
        }

        // Reached with no bitmap after an unreadable file, a network or JSON error, or an
        // interruption.
        if (wallpaperInfo == null || wallpaperInfo.bitmap == null) {
            return Result.failure();
        }

        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);

        // Apply wallpaper with the bitmap from the instance
        boolean success = true;

        if (wallpaperInfo.bitmap == null) {
            Bundle params = new Bundle();
            params.putString("error_message", "trying to apply invalid image");
            analytics.logEvent("error_applying_wallpaper", params);
            success = false;
        } else {
            WallpaperManager manager = WallpaperManager.getInstance(context);

            try {
                // Apply wallpaper to home screen
                manager.setBitmap(wallpaperInfo.bitmap);
            } catch (IOException exception) {
                Bundle params = new Bundle();
                params.putString("error_message", exception.getMessage());
                analytics.logEvent("error_applying_wallpaper", params);
                success = false;
            }
        }


        if (success) {
            // Save wallpaper data
            SettingsManager settings = SettingsManager.getInstance(context);
            // Readers of the saved wallpaper must use these exact preference keys.
            SharedPreferences.Editor editor = settings.getEditor();
            editor.putString("et7sOieo5TCNFf0", wallpaperInfo.id);
            editor.putString("O42gfEORozUTWP0", wallpaperInfo.path);
            editor.putString("LeD9IAt5AjKTgvl", wallpaperInfo.credits);
            editor.putBoolean("tTnI5XtFAHvqeTs", wallpaperInfo.isOffline);
            // apply() updates the in-memory preferences at once and writes to disk later, so the
            // broadcast receivers below already see the new values.
            editor.apply();

            if (settings.isNotificationEnabled()) {
                // Create notification channel when it doesn't exist yet
                if (!NotificationHelper.hasChannel(context, "PmsNewWallpaper")) {
                    NotificationHelper.createChannel(context, "PmsNewWallpaper",
                            context.getString(R.string.notification_channel_name),
                            context.getString(R.string.notification_channel_description));
                }

                // Show wallpaper refreshed notification
                NotificationHelper.showNotification(context, "PmsNewWallpaper",
                        context.getString(R.string.new_wallpaper_available_title),
                        context.getString(R.string.new_wallpaper_available_content),
                        HostActivity.class);
            }

            // Tell all applications that the wallpaper has been refreshed
            Intent customIntent = new Intent();
            // On API 26 and up, only receivers registered at runtime get this implicit broadcast.
            // Manifest-declared receivers do not.
            customIntent.setAction("WALLPAPER_REFRESHED_ACTION");
            context.sendBroadcast(customIntent);

            // Success
            return Result.success();
        } else {
            // Something went wrong
            return Result.failure();
        }
    }
}
