// Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class, which android-all 15 lacks,
// so WallpaperManager can't load on SDK 35 without it. Tests only: the app never names it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
