/*
 * Keeps the app's user settings in one private SharedPreferences file: saved and custom category
 * sets, favorite wallpaper ids, the refresh interval, the current wallpaper, and the notification
 * and offline flags. getInstance shares one object built from the first Context it receives. Other
 * classes write through getEditor, using package-visible keys such as ISWORKREGISTERED. The
 * string-set getters copy the stored set into a new HashSet, so a missing key reads as an empty
 * set and callers may change what they get back.
 */
package app.billing;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.CollectionUtils;
import app.network.model.CurrentWallpaper;
import app.schedule.Interval;
import app.schedule.IntervalUnit;

import java.util.HashSet;
import java.util.Set;

public class SettingsManager {
    /**
     * Filled by the first getInstance call; later calls return this object whatever Context they
     * pass.
     */
    public static SettingsManager instance = null;

    private final static String SAVED_CATEGORIES = "b5LfFQMmgyAkdr7";
    private final static String SAVED_CUSTOM_CATEGORIES = "vRdr0yiEext72jU";
    private final static String REFRESH_INTERVAL_UNIT = "fV6ZrhyVbPF8fJT";
    private final static String REFRESH_INTERVAL_COUNT = "Avhhs3JNqWkl9Xt";
    /**
     * Package-visible so WallpaperScheduler can set it when it schedules or cancels work; this
     * class never reads it.
     */
    static final String ISWORKREGISTERED = "tW8kUrA5mAv3fZC";

    private static final String CURRENT_WALLPAPER_ID = "et7sOieo5TCNFf0";
    private static final String CURRENT_WALLPAPER_URL = "O42gfEORozUTWP0";
    private static final String CURRENT_WALLPAPER_CREDITS = "LeD9IAt5AjKTgvl";
    private static final String NOTIFICATIONS_ENABLED = "4sD97QrN8TGsbzK";
    private static final String OfflineMode = "uWvgS7tLQDsSOPN";

    private static final String FAVORITE_WALLPAPERS = "GMuWN4OJb0nFgyV";

    public SharedPreferences prefs;

    public SettingsManager(Context context) {
        String SETTINGS_FILE_NAME = "4GxwzGN40GyTGRy";
        this.prefs = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads making the first call at once still end up with a single object
     * and one preferences handle.
     */
    public synchronized static SettingsManager getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsManager(context);
        }
        return instance;
    }

    /**
     * Each call makes a new editor, so changes are saved only when apply or commit is called on
     * that same editor.
     */
    public final SharedPreferences.Editor getEditor() {
        return this.prefs.edit();
    }

    /**
     * A wallpaper is returned only when its id, url and credits are all stored; if any one is
     * missing the result is null.
     */
    public CurrentWallpaper getCurrentWallpaper() {
        String id = this.prefs.getString(CURRENT_WALLPAPER_ID, null);
        String url = this.prefs.getString(CURRENT_WALLPAPER_URL, null);
        String credits = this.prefs.getString(CURRENT_WALLPAPER_CREDITS, null);
        // Read under a key with no named constant and defaults to false; it does not affect
        // whether a wallpaper is returned.
        boolean favoriteLocked = this.prefs.getBoolean("tTnI5XtFAHvqeTs", false);

        if (id != null && url != null && credits != null) {
            return new CurrentWallpaper(id, url, null, credits, favoriteLocked);
        }
        return null;
    }

    public void setFavoriteWallpapers(Set<String> wallpaperIds) {
        SharedPreferences.Editor editor = this.getEditor();
        if (CollectionUtils.isEmpty(wallpaperIds)) {
            editor.remove(FAVORITE_WALLPAPERS);
        } else {
            editor.putStringSet(FAVORITE_WALLPAPERS, wallpaperIds);
        }
        editor.apply();
        this.getEditor().putStringSet(FAVORITE_WALLPAPERS, wallpaperIds).apply();
    }

    public Set<String> getFavoriteWallpapers() {
        return new HashSet<>(this.prefs.getStringSet(FAVORITE_WALLPAPERS, new HashSet<String>()));
    }

    public final void setSavedCustomCategories(Set<String> categories) {
        SharedPreferences.Editor editor = this.getEditor();
        // A null or empty set removes the key rather than storing an empty set, so
        // getSavedCustomCategories falls back to its empty default.
        if (CollectionUtils.isEmpty(categories)) {
            editor.remove(SAVED_CUSTOM_CATEGORIES);
        } else {
            editor.putStringSet(SAVED_CUSTOM_CATEGORIES, categories);
        }
        editor.apply();
    }

    public void setSavedCategories(Set<String> categories) {
        SharedPreferences.Editor editor = this.getEditor();
        // Same rule as for custom categories: null or empty clears the stored predefined
        // categories.
        if (CollectionUtils.isEmpty(categories)) {
            editor.remove(SAVED_CATEGORIES);
        } else {
            editor.putStringSet(SAVED_CATEGORIES, categories);
        }
        editor.apply();
    }

    /**
     * Both getters return fresh copies, so addAll here changes neither stored set; the HashSet
     * drops duplicates, e.g. saved {a, b} and custom {b, c} give {a, b, c}.
     */
    public Set<String> getAllCategories() {
        Set<String> predefinedCategories = this.getSavedCategories();
        Set<String> customCategories = this.getSavedCustomCategories();
        predefinedCategories.addAll(customCategories);
        return predefinedCategories;
    }

    public Set<String> getSavedCustomCategories() {
        return new HashSet<>(this.prefs.getStringSet(SAVED_CUSTOM_CATEGORIES, new HashSet<String>()));
    }

    public Set<String> getSavedCategories() {
        return new HashSet<>(this.prefs.getStringSet(SAVED_CATEGORIES, new HashSet<String>()));
    }

    public Interval getRefreshInterval() {
        String timeUnit = this.prefs.getString(REFRESH_INTERVAL_UNIT, null);
        // -1 stands for a count that was never stored; an interval is returned only when both unit
        // and count are present, so a stored unit with no count gives null.
        int count = this.prefs.getInt(REFRESH_INTERVAL_COUNT, -1);
        if (timeUnit == null || count == -1) {
            return null;
        }
        return new Interval(IntervalUnit.fromKey(timeUnit), count);
    }

    /**
     * When never set, notifications default to on and offline mode to off.
     */
    public boolean isNotificationEnabled() {
        return this.prefs.getBoolean(NOTIFICATIONS_ENABLED, true);
    }

    public boolean isOfflineModeEnabled() {
        return this.prefs.getBoolean(OfflineMode, false);
    }
}
