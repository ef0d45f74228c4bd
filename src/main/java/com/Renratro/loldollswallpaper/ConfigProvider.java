package com.Renratro.loldollswallpaper;

import android.content.Context;

public final class ConfigProvider {

    private ConfigProvider() {
    }

    /**
     * The theme that the app runs with, as its manifest gives it.
     */
    public static int getThemeId(Context context) {
        // Resource id of the application's theme; 0 when the manifest sets none.
        return context.getApplicationInfo().theme;
    }
}
