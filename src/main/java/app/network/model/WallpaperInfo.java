package app.network.model;

import android.graphics.Bitmap;

/** A wallpaper that the worker obtained, from a custom category (offline) or from the server. */
public class WallpaperInfo {
    public String id;
    public String path;
    public Bitmap bitmap;
    public String credits;
    public boolean isOffline;

    public WallpaperInfo(String id, String path, Bitmap bitmap, String credits, boolean isOffline) {
        this.id = id;
        this.path = path;
        this.bitmap = bitmap;
        this.credits = credits;
        this.isOffline = isOffline;
    }
}
