package com.Renratro.loldollswallpaper;

import android.os.Build;

public final class DeviceCapabilities {

    private DeviceCapabilities() {
    }

    /**
     * Whether the platform gives apps no way to set a wallpaper: WallpaperManager came with
     * Android 2.0 (API 5).
     */
    public static boolean isWallpaperDisabled() {
        // ECLAIR is API 5, so this is true only on API 4 and below.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }
}
