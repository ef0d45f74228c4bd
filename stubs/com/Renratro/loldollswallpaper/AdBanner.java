package com.Renratro.loldollswallpaper;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network's banner, which is an outside service: it shows no ad and leaves
 * the container empty.
 */
public final class AdBanner {

    private AdBanner() {
    }

    public static void load(Activity activity, LinearLayout container) {
    }
}
