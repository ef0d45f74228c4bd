package com.Renratro.loldollswallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a drawable that ImageLoader decoded into the image view that asked for it.
 */
public class ImageLoadCallback {

    private final ImageView imageView;

    private final String assetPath;

    public ImageLoadCallback(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    /**
     * Runs on the main thread, where ImageLoader posts it.
     */
    public void onImageLoaded(BitmapDrawable drawable) {
        // A view that was recycled for another photo carries that photo's path as its tag.
        if (assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag makes a later delivery for this path do nothing until the view asks
            // again.
            imageView.setTag(null);
        }
    }
}
