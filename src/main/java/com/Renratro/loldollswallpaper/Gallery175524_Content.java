/*
 * Detail screen for the second gallery, reading photos from its own asset folder.
 */
package com.Renratro.loldollswallpaper;

public class Gallery175524_Content extends PhotoContentActivity {

    public Gallery175524_Content() {
        super(R.string.Gallery175524_activity_title, R.array.Gallery175524_photo_files, "Gallery175524/gallery_861530_660548_175524/");
    }
}
