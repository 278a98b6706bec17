package app.network.model;

import android.graphics.Bitmap;

/** The wallpaper that the worker set last, as SettingsManager reads it back. */
public class CurrentWallpaper {
    public String id;
    public String url;
    public Bitmap bitmap;
    public String credits;
    /** Set for a picture of the user's own custom categories, which can't be a favourite. */
    public boolean favoriteLocked;

    public CurrentWallpaper(String id, String url, Bitmap bitmap, String credits, boolean favoriteLocked) {
        this.id = id;
        this.url = url;
        this.bitmap = bitmap;
        this.credits = credits;
        this.favoriteLocked = favoriteLocked;
    }
}
