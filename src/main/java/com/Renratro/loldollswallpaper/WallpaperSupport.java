package com.Renratro.loldollswallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

public final class WallpaperSupport {

    private WallpaperSupport() {
    }

    /**
     * Whether the platform has the system wallpaper chooser, which came with live wallpapers in
     * Android 2.1 (API 7).
     */
    public static boolean isChooserAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1;
    }

    public static void openChooser(Activity activity) {
        // createChooser shows the picker every time, even when a default handler is set.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }
}
