/*
 * Test host fix: Robolectric 4.18.1's wallpaper shadow names this API 36 class, which the SDK 35
 * runtime lacks, so WallpaperManager can't load under SDK 35 without it. Empty on purpose: SDK 35
 * code never uses it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
