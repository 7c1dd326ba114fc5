// Stand-in for android.app.wallpaper.WallpaperDescription (API 36), absent from the SDK 35 host jar:
// Robolectric 4.18.1's ShadowWallpaperManager names it, so without it WallpaperManager cannot load.
// Only its presence is needed on SDK 35 (no description is ever set there).
package android.app.wallpaper;

/**
 * Declares no members, unlike the platform class, which describes a wallpaper through its getters
 * and builder.
 */
public final class WallpaperDescription {
}
