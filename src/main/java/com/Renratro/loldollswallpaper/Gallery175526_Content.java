/*
 * Detail screen for the third gallery; the folder's trailing slash precedes each file name.
 */
package com.Renratro.loldollswallpaper;

public class Gallery175526_Content extends PhotoContentActivity {

    public Gallery175526_Content() {
        super(R.string.Gallery175526_activity_title, R.array.Gallery175526_photo_files, "Gallery175526/gallery_861530_660548_175526/");
    }
}
