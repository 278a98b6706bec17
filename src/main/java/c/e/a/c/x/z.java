package c.e.a.c.x;

import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.billing.SettingsManager;
import app.wallpaper.repository.WallpaperRepository;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public final class z {

    /** Whether the collection is null or empty. */
    public static boolean a(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** Whether the collection holds anything. */
    public static boolean b(Collection<?> collection) {
        return !a(collection);
    }

    /** Records a completed Firebase sign-in as a login. */
    public static void a(FirebaseAnalytics analytics, Task<?> signIn) {
        if (signIn.isSuccessful()) {
            analytics.logEvent("login", new Bundle());
        }
    }

    /** Loads the signed-in user's favourite wallpapers from the server, after a token. */
    public static Task<List<String>> a(WallpaperRepository repository, Task<?> signIn) {
        return repository.getIdToken(true).continueWithTask(repository::fetchFavoriteCategoryWallpapers);
    }

    /** Stores the loaded wallpapers as the favourites. */
    public static void a(SettingsManager settings, List<String> wallpaperIds) {
        settings.setFavoriteWallpapers2(new HashSet<>(wallpaperIds));
    }

    /** Ends the sign-in chain: nothing on success, the failure passed on. */
    public static Task<Void> a(Task<?> task) {
        return task.isSuccessful() ? Tasks.forResult(null) : Tasks.forException(task.getException());
    }
}
