package com.Renratro.loldollswallpaper;

/**
 * Receives a tap on a photo of a gallery.
 */
public interface PhotoClickListener {

    void openPhotoDetail(int position);
}
