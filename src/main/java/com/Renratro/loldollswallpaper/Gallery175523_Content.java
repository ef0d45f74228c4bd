/*
 * Detail screen for the first gallery: its title, photo file list and asset folder.
 */
package com.Renratro.loldollswallpaper;

public class Gallery175523_Content extends PhotoContentActivity {

    public Gallery175523_Content() {
        super(R.string.Gallery175523_activity_title, R.array.Gallery175523_photo_files, "Gallery175523/gallery_861530_660548_175523/");
    }
}
