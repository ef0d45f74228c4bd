/*
 * A shared base for the gallery detail screens. Each subclass fixes a title, a string array of
 * photo file names and an asset folder. onCreate decodes the chosen file on the main thread into a
 * bare ImageView.
 */
package com.Renratro.loldollswallpaper;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * A gallery's detail screen: shows, under the gallery's title, the photo at the position that the
 * gallery hands on as "index_position".
 */
public abstract class PhotoContentActivity extends AppCompatActivity {

    private final int titleId;

    private final int photoFilesId;

    private final String assetFolder;

    protected PhotoContentActivity(int titleId, int photoFilesId, String assetFolder) {
        this.titleId = titleId;
        this.photoFilesId = photoFilesId;
        this.assetFolder = assetFolder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(titleId);
        // Without the extra, the first photo is shown. An index past the end of the array throws
        // ArrayIndexOutOfBoundsException.
        String photoFile = getResources().getStringArray(photoFilesId)[getIntent().getIntExtra("index_position", 0)];
        ImageView photo = new ImageView(this);
        // The file name is appended directly, so assetFolder must end in a slash, as the
        // subclasses' folders do.
        try (InputStream in = getAssets().open(assetFolder + photoFile)) {
            photo.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
        setContentView(photo);
    }
}
