package app.billing;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.CollectionUtils;
import app.network.model.Account2;
import app.schedule.Interval;
import app.schedule.IntervalUnit;

import java.util.HashSet;
import java.util.Set;

/**
 * All values live in one private preferences file under these key strings; changing a key's value
 * means data already saved under the old key is no longer read.
 */
public class SettingsManager {
    public static SettingsManager instance = null;

    private final static String SAVED_CATEGORIES = "b5LfFQMmgyAkdr7";
    private final static String SAVED_CUSTOM_CATEGORIES = "vRdr0yiEext72jU";
    private final static String REFRESH_INTERVAL_UNIT = "fV6ZrhyVbPF8fJT";
    private final static String REFRESH_INTERVAL_COUNT = "Avhhs3JNqWkl9Xt";
    static final String ISWORKREGISTERED = "tW8kUrA5mAv3fZC";

    private static final String ConstUsername = "et7sOieo5TCNFf0";
    private static final String ConstPassword = "O42gfEORozUTWP0";
    private static final String ConstSession = "LeD9IAt5AjKTgvl";
    private static final String AutoChange = "4sD97QrN8TGsbzK";
    private static final String OfflineMode = "uWvgS7tLQDsSOPN";

    private static final String FAVORITE_WALLPAPERS = "GMuWN4OJb0nFgyV";

    public SharedPreferences prefs;

    public SettingsManager(Context context) {
        String SETTINGS_FILE_NAME = "4GxwzGN40GyTGRy";
        this.prefs = context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Creates the shared instance once, under the class lock; the context passed on later calls is
     * ignored.
     */
    public synchronized static SettingsManager getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsManager(context);
        }
        return instance;
    }

    public final SharedPreferences.Editor getEditor() {
        return this.prefs.edit();
    }

    /**
     * An account is returned only when username, password and session are all stored; if any one
     * is missing the result is null.
     */
    public Account2 getSession() {
        String username = this.prefs.getString(ConstUsername, null);
        String password = this.prefs.getString(ConstPassword, null);
        String session = this.prefs.getString(ConstSession, null);
        boolean autoChange = this.prefs.getBoolean("tTnI5XtFAHvqeTs", false);

        if (username != null && password != null && session != null) {
            return new Account2(username, password, null, session, autoChange);
        }
        return null;
    }

    public void setFavoriteWallpapers2(Set<String> wallpaperIds) {
        String logMessage = "SettingsManager#setFavoriteWallpapers(" + wallpaperIds + ")";
        SharedPreferences.Editor editor = this.getEditor();
        if (CollectionUtils.isEmpty(wallpaperIds)) {
            editor.remove(FAVORITE_WALLPAPERS);
        } else {
            editor.putStringSet(FAVORITE_WALLPAPERS, wallpaperIds);
        }
        editor.apply();
        this.getEditor().putStringSet(FAVORITE_WALLPAPERS, wallpaperIds).apply();
    }

    /**
     * Returns a copy because the set handed out by SharedPreferences must not be modified; callers
     * may change the result freely.
     */
    public Set<String> getFavoriteWallpapers() {
        return new HashSet<>(this.prefs.getStringSet(FAVORITE_WALLPAPERS, new HashSet<String>()));
    }

    public final void setSavedCustomCategories2(Set<String> categories) {
        String logMessage = "SettingsManager#setSavedCustomCategories(" + categories + ")";
        SharedPreferences.Editor editor = this.getEditor();
        if (CollectionUtils.isEmpty(categories)) {
            editor.remove(SAVED_CUSTOM_CATEGORIES);
        } else {
            editor.putStringSet(SAVED_CUSTOM_CATEGORIES, categories);
        }
        editor.apply();
    }

    public void setSavedCategories2(Set<String> categories) {
        String logMessage = "SettingsManager#setSavedCategories(" + categories + ")";
        SharedPreferences.Editor editor = this.getEditor();
        if (CollectionUtils.isEmpty(categories)) {
            editor.remove(SAVED_CATEGORIES);
        } else {
            editor.putStringSet(SAVED_CATEGORIES, categories);
        }
        // apply() writes to disk asynchronously, but a read right after this already sees the new
        // value.
        editor.apply();
    }

    /**
     * Custom categories are merged into the predefined ones, and a name in both appears once.
     * Adding to the first set is allowed because getSavedCategories returns a fresh copy.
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

    /**
     * Both parts must be stored. A missing unit or the -1 default count means no interval was
     * chosen, and null is returned.
     */
    public Interval getRefreshInterval() {
        String timeUnit = this.prefs.getString(REFRESH_INTERVAL_UNIT, null);
        int count = this.prefs.getInt(REFRESH_INTERVAL_COUNT, -1);
        if (timeUnit == null || count == -1) {
            return null;
        }
        return new Interval(IntervalUnit.fromKey(timeUnit), count);
    }

    /**
     * When never set, auto-change defaults to on and offline mode to off.
     */
    public boolean isAutoChangeEnabled() {
        return this.prefs.getBoolean(AutoChange, true);
    }

    public boolean isOfflineModeEnabled() {
        return this.prefs.getBoolean(OfflineMode, false);
    }
}
