/*
 * Shows the bundled asset photos as a grid of thumbnails, opens a detail activity when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or share it. A wallpaper
 * request goes from onContextItemSelected through a WRITE_EXTERNAL_STORAGE check, possibly via
 * onRequestPermissionsResult, into setAsWallpaper. setAsWallpaper either streams the asset
 * straight into WallpaperManager, or copies it to the public Pictures folder with exportPhoto,
 * finds or inserts its MediaStore row, and launches an ACTION_ATTACH_DATA chooser.
 * pendingItemIndex carries the chosen photo across the permission request. wallpaperSetPending
 * links the direct wallpaper writes to WallpaperSetReceiver, which is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.Renratro.loldollswallpaper;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery175526 extends AndromoActivity implements PhotoClickListener {

    /**
     * Static so the nested static PhotoViewHolder can read it; gates both the share menu entry and
     * the share handling in onContextItemSelected.
     */
    private static boolean canShare = true;

    /**
     * Evaluated once when the class loads; when false, no wallpaper menu entry is added and
     * setAsWallpaper does nothing.
     */
    private static boolean canSetWallpaper = !DeviceCapabilities.isWallpaperDisabled();

    /**
     * One checker is shared by every instance; isParentReachable queries it with the "material"
     * key.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    protected RecyclerView.LayoutManager layoutManager;

    PhotoAdapter adapter;

    protected RecyclerView recyclerView;

    /**
     * -1 means no theme chosen yet; onCreate then takes the app theme from ConfigProvider.
     */
    int themeId = -1;

    /**
     * Adapter position of the photo chosen for wallpaper, saved before a permission request so
     * onRequestPermissionsResult can resume with the same photo.
     */
    private int pendingItemIndex;
    
    /**
     * Set to 2 before requesting permission; onRequestPermissionsResult only resumes the wallpaper
     * flow for request code 2.
     */
    int permissionRequestCode;

    private int lastSelected = - 1;

    /**
     * True only while a direct WallpaperManager write is in progress or just finished; the chooser
     * route leaves it false, so only direct writes produce the success toast.
     */
    private boolean wallpaperSetPending = false;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    /**
     * Stays 0 until onCreate derives it from the screen size together with columnCount.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a GridLayoutManager with spacing decoration; 0 or any other value gives a
     * single-column LinearLayoutManager.
     */
    private int layoutMode =

            1;

    private Uri exportPhoto(int pos, boolean wallpaper) {
        String asset_path = getPhotoAssetPath(pos);
        Uri u = null;

        if (asset_path != "") {
            Uri uri = Uri.parse(asset_path);

            if (uri != null) {
                String filename;
                String ext;
                String uri_path;
                File image_file = null;
                File dir;

                filename = uri.getLastPathSegment();
                // The extension keeps its leading dot, e.g. "doll07.png" gives ".png".
                ext = filename.substring(filename.lastIndexOf("."));

                // Wallpaper exports share the base name "wallpaper", so repeated exports become
                // wallpaper.png, wallpaper1.png and so on through buildUniqueFilePath.
                if (wallpaper) {
                    if (filename != null && ! "".equals(filename)) {
                        ext = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    }
                    else {
                        filename = "wallpaper";
                        ext = ".jpg";
                    }
                }
                else {
                    if (filename == null || "".equals(filename)) {
                        filename = "image";
                        ext = ".jpg";
                    }
                }

                // FROYO and later use the platform's public Pictures directory; older builds join
                // the same Pictures path onto external storage by hand.
                dir = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) ? new File(Environment
                        .getExternalStoragePublicDirectory(Environment
                                .DIRECTORY_PICTURES), File.separator + "LOL Dolls Wallpaper") : new File(Environment
                        .getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "LOL Dolls Wallpaper");

                // Creates the folder and any missing parents before the name probe and the copy.
                if (! dir.exists()) {
                    dir.mkdirs();
                }

                uri_path = dir.getAbsolutePath();

                if (uri_path != null) {
                    uri_path = buildUniqueFilePath(uri_path, filename, ext);
                }

                if (uri_path != null) {
                    u = Uri.parse(uri_path);

                    if (u != null) {
                        image_file = new File(u.getPath());
                    }
                }

                if (image_file != null) {
                    AssetFileDescriptor fd;

                    try {
                        // After a successful copy the media scanner broadcast is sent for the new
                        // file; setAsWallpaper later looks the file up in MediaStore by its path.
                        fd = getResources().getAssets().openFd(asset_path);
                        copyAssetStream(fd, image_file);

                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, u));
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                        // On a failed copy the partial file is removed and the user is told, but u
                        // is still returned to the caller.
                        image_file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
        }

        // Null when the photo has no asset path or the URI could not be parsed. A failed copy
        // still returns the URI, but its partial file is deleted.
        return u;
    }

    private static String buildUniqueFilePath(String dest_dir, String filename, String ext) {
        String path;
        File test_pathname;
        int n;

        path = filename + ext;        
        test_pathname = new File(dest_dir, path);

        n = 0;

        while (test_pathname.exists()) {
            n ++;
            path = filename + n + ext;
            test_pathname = new File(dest_dir, path);
        }

        return "file://" + dest_dir + File.separator + path;
    }

    /**
     * Copies the asset's bytes into dest in 8 KB chunks and closes both streams in the finally
     * block; any IOException is printed and rethrown so exportPhoto can delete the file and show
     * its toast.
     */
    private static void copyAssetStream(AssetFileDescriptor source, File dest) throws IOException {
        InputStream is = null;
        OutputStream os = null;

        try {
            byte[] buf = new byte[8192];
            int nread;

            is = new BufferedInputStream(source.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(dest));

            // read returns -1 at end of stream and may fill only part of the buffer, so just the
            // first nread bytes are written each pass.
            while ((nread = is.read(buf)) != - 1) {
                os.write(buf, 0, nread);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            // Closing the buffered output flushes its last bytes to the file; an error while
            // closing is rethrown like a copy error.
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            }
            catch (IOException e2) {
                e2.printStackTrace();
                throw e2;
            }
        }
    }

    /**
     * Builds the asset-relative path for position pos from the Gallery175526_photo_files array, or
     * returns an empty string for an empty entry. Grid positions index this array, while
     * PhotoAdapter draws from Gallery175526_photo_index_files, so the two arrays must list photos
     * in the same order. A pos outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoAssetPath(int pos) {
        String result = "";
        String asset_path = "Gallery175526/gallery_861530_660548_175526/";
        String[] photo_filenames = getResources().getStringArray(R.array
                .Gallery175526_photo_files);

        if (photo_filenames[pos] != "") {
            result = asset_path + photo_filenames[pos];
        }

        return result;
    }

    /**
     * Takes one of two routes. Before GINGERBREAD and with no wallpaper chooser, the asset is
     * streamed straight into WallpaperManager. Otherwise the photo is exported, given a MediaStore
     * content URI and offered to other apps through an ACTION_ATTACH_DATA chooser, with a fallback
     * to WallpaperSupport or a direct write if no activity can take it.
     */
    private void setAsWallpaper(final int index) {
        if (canSetWallpaper) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && ! WallpaperSupport.isChooserAvailable()) {
                String asset_path = getPhotoAssetPath(index);

                if (asset_path != "") {
                    try {
                        InputStream in;

                        // Set before setStream so the ACTION_WALLPAPER_CHANGED broadcast that
                        // follows finds it true; cleared again if the asset cannot be read.
                        wallpaperSetPending = true;
                        in = getResources().getAssets().open(asset_path);

                        // The inner finally closes the asset stream even when setStream throws.
                        try { WallpaperManager.getInstance(this).setStream(in); } finally { in.close(); }

                        getActivityTitleForAnalytics();
                    }
                    catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                .show();
                    }
                }
                return;
            }

            if (canSetWallpaper) {
                String asset_path = getPhotoAssetPath(index);

                if (asset_path != "") {
                    // canSetWallpaper is true on this path, so the export uses the "wallpaper"
                    // file name.
                    Uri exported_uri = exportPhoto(index, canSetWallpaper);
                    File exported_file = new File(exported_uri.getPath());
                    String exported_path = exported_file.getAbsolutePath();
                    final Uri WALLPAPER_URI;
                    final String[] IMAGE_PROJECTION = {MediaStore.Images.ImageColumns._ID};

                    // Asks MediaStore for the _ID of the row whose DATA column equals the exported
                    // file's absolute path.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, MediaStore.Images
                            .ImageColumns.DATA + "=? ", new String[]{exported_path}, null);

                    // If the scanner has indexed the file, its id is appended to the images URI,
                    // e.g. id 42 gives .../images/media/42; if not yet indexed but the file
                    // exists, a new row with that path is inserted instead; otherwise
                    // WALLPAPER_URI is null and no chooser is launched.
                    if (cursor != null && cursor.moveToFirst()) {
                        int id;

                        id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        WALLPAPER_URI = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }
                    else if (exported_file.exists()) {
                        ContentValues values = new ContentValues();

                        values.put(MediaStore.Images.Media.DATA, exported_path);
                        WALLPAPER_URI = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    else {
                        WALLPAPER_URI = null;
                    }

                    // The cursor is closed after the URI is chosen and before any activity is
                    // started.
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (WALLPAPER_URI != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

                        // The MIME type is given both as the intent type and as a "mimeType"
                        // extra; the grant flags let the receiving app open the MediaStore URI.
                        intent.setDataAndType(WALLPAPER_URI, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));

                        // NEW_TASK lets the chooser start as its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();

                        try {
                            startActivity(chooser);
                        }
                        catch (ActivityNotFoundException e) {
                            // With no activity for the attach intent, the WallpaperSupport chooser
                            // is preferred when available; the direct WallpaperManager write below
                            // runs only when it is not.
                            if (WallpaperSupport.isChooserAvailable()) {
                                WallpaperSupport.openChooser(this);
                                return;
                            }

                            // No chooser available: set the wallpaper directly.
                            try {
                                if (asset_path != "") {
                                    try {
                                        InputStream in;

                                        // Same pending-flag handling as the pre-GINGERBREAD route,
                                        // so the receiver shows the success toast.
                                        wallpaperSetPending = true;
                                        in = getResources().getAssets().open(asset_path);

                                        try { WallpaperManager.getInstance(this).setStream(in); } finally { in.close(); }

                                        getActivityTitleForAnalytics();
                                    }
                                    catch (IOException e2) {
                                        wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                                .show();
                                    }
                                }
                            }
                            catch (NullPointerException e3) {
                                // Do nothing, just exit.
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the detail activity class by name and starts it with the tapped position as
     * "index_position"; CLEAR_TOP brings an existing instance of it to the top of the task. If the
     * class cannot be found, the tap does nothing.
     */
    @Override
    public final void openPhotoDetail(final int photo_index) {
        Intent intent;

        try {
            Class<?> c = Class.forName("com.Renratro.loldollswallpaper.Gallery175526_Content");

            intent = new Intent(this, c);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent.putExtra("index_position", photo_index);

            ActivityLauncher.start(this, intent);
        }
        catch (ClassNotFoundException e) {
            // Do nothing.
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery175526_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Names of the classes that count as this activity's parents, read from the
        // activity_000_classes resource array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The item id holds the photo's adapter position and the group id the action, both set in
     * PhotoViewHolder.onCreateContextMenu: 1 sets the wallpaper, 3 shares, 2 is consumed with no
     * action, and any other group goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        final int item_index;

        item_index = menuItem.getItemId();

        if (item_index != RecyclerView.NO_POSITION) {
            int context_id = menuItem.getGroupId();

            switch (context_id) {
                case 1: {   
                    if (canSetWallpaper) {
                        int permission_write_external;

                        // The request code and position are stored before any request so the
                        // asynchronous result can resume the flow.
                        permissionRequestCode = 2;
                        pendingItemIndex = item_index;

                        permission_write_external = ContextCompat
                                .checkSelfPermission(this,
                                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

                        // Without the permission, either a rationale dialog is shown whose OK
                        // button requests it, or it is requested at once; both return true here
                        // and setAsWallpaper runs later from onRequestPermissionsResult.
                        if (permission_write_external != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message;
                                DialogInterface.OnClickListener listener;

                                message = getString(R.string.file_save_permission_request);

                                listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancel shares this listener, but only the positive
                                        // button requests permission, so Cancel just closes the
                                        // dialog.
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat
                                                    .requestPermissions(
                                                            Gallery175526.this,
                                                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                            permissionRequestCode);
                                        }
                                    }
                                };

                                (new AlertDialog.Builder(this))
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create()
                                        .show();
                            }
                            else {
                                ActivityCompat.requestPermissions(this,
                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                            }
                            return true;
                        }
                        else {
                            // Permission already granted, so the wallpaper is set immediately.
                            setAsWallpaper(pendingItemIndex);
                        }
                    }

                    return true;
                }

                case 2: {
                    return true;
                }

                case 3: { 
                    if (canShare) {
                        Intent share_intent;

                        share_intent = null;

                        if (canShare) {
                            String asset_path;

                            share_intent = new Intent(Intent.ACTION_SEND);

                            share_intent.setType("image/jpeg");

                            asset_path = getPhotoAssetPath(item_index);

                            if (asset_path != "") {
                                final String image_uri = "content://com.Renratro.loldollswallpaper.provider.FileAssetProvider/" + asset_path;
                                share_intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(image_uri));

                                share_intent = Intent.createChooser(share_intent, getString(R.string.share_using));
                            }
                            else {
                                share_intent = null;
                            }
                        }

                        if (share_intent != null) {
                            startActivity(share_intent);
                        }                        
                    }

                    return true;
                }
            }

            return super.onContextItemSelected(menuItem);
        }

        return super.onContextItemSelected(menuItem);
    }

    /**
     * Registers the wallpaper receiver, resolves the theme, sizes thumbnails from the screen, sets
     * up the RecyclerView and loads the ad banner. A missing recycler view skips the grid setup
     * but still loads the banner.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        IntentFilter intent_filter;

        super.onCreate(savedInstanceState);

        intent_filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

        // Balanced by unregisterReceiver in onDestroy.
        registerReceiver(wallpaperReceiver, intent_filter);

        /*
         * If no theme ID has been set, use the app's theme.
         */
        if (themeId == - 1) {
            themeId = ConfigProvider.getThemeId(this);
        }        
        
        setToolbarTitle(R.string.Gallery175526_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
            Display display;
            int screen_width, screen_height;

            display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

            screen_width = display.getWidth();
            screen_height = display.getHeight();

            // Targets about three cells across the shorter side, then rounds the column count up
            // and shrinks cells to fill the width. Example 1080×1920: min(360, 640) = 360,
            // 1080/360 = 3.0 so 3 columns of 360. Example 1920×1080: min(640, 360) = 360, 1920/360
            // = 5.33 so 5 is raised to 6 and cells become 1920/6 = 320.
            thumbnailSize = Math.min(screen_width / 3, screen_height / 3);            
            columnCount = (int) (screen_width / (double) thumbnailSize);

            if (columnCount < screen_width / (double) thumbnailSize) {
                columnCount ++;
            }

            // Recomputed so columnCount cells fit within the screen width, with at most
            // columnCount-1 pixels left from integer division.
            thumbnailSize = screen_width / columnCount;

            // Tells RecyclerView its own size does not depend on the adapter's contents.
            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case 0: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }

                case 1: {
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                }

                default: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }

            recyclerView.setLayoutManager(layoutManager);

            // The activity is passed as the click listener, so a tapped thumbnail reaches
            // openPhotoDetail.
            adapter = new PhotoAdapter(this, thumbnailSize, this);

            if (layoutMode == 1) {
            	// Spacing decoration of 4.0F is added only in grid mode.
            	recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        AdBanner.load(this, (LinearLayout) findViewById(R
                .id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        // Loads the banner into the same contentAdLayout container as onCreate.
        AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the registration in onCreate; the receiver stays active until the activity is
        // destroyed.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * For request code 2, resumes setAsWallpaper with the saved pendingItemIndex only if the first
     * result is granted; a denial or an empty result array, as from a cancelled request, does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingItemIndex);
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // Supplies the photo_index_main layout, in which onCreate looks up the recycler and
        // contentAdLayout views.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Reacts to ACTION_WALLPAPER_CHANGED: a toast appears only when this activity set the
     * wallpaper directly, and clearing the flag limits it to one toast per set. Changes made by
     * other apps, or through the chooser route, find the flag false.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                        .show();
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * Static adapter with one item per entry of Gallery175526_photo_index_files; it loads
     * thumbnails through the shared ImageLoader instance and hands clicks to the given
     * PhotoClickListener.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private ImageLoader imageLoader =

                null;

        private final LayoutInflater inflater;

        /**
         * Thumbnail file names; getPhotoAssetPath reads the separate Gallery175526_photo_files
         * array by the same positions.
         */
        int photoIndexArrayId = R.array.Gallery175526_photo_index_files;

        Resources resources;

        String[] photoFiles;

        private int thumbnailSize;

        private PhotoClickListener clickListener;

        public PhotoAdapter(final Context context, final int entry_size, final PhotoClickListener click_listener) {
            inflater = LayoutInflater.from(context);

            this.imageLoader = ImageLoader.getInstance(context);

            resources = context.getResources();
            photoFiles = resources.getStringArray(photoIndexArrayId);
            thumbnailSize = entry_size;
            
            clickListener = click_listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
            final PhotoViewHolder photoViewHolder = (PhotoViewHolder) vh;

            if (photoViewHolder == null || photoViewHolder.thumbnail == null) {
                return;
            }


            String asset_path = "Gallery175526/gallery_861530_660548_175526/" + photoFiles[position];
            ImageLoadCallback callback = new ImageLoadCallback(photoViewHolder.thumbnail, asset_path);

            // The path is tagged on the view before loading; if loadDrawable returns a drawable at
            // once, it is shown and the tag cleared, while a null return leaves the tag and the
            // callback, built with the same view and path, to finish later.
            photoViewHolder.thumbnail.setTag(asset_path);

            BitmapDrawable image =

                    imageLoader.loadDrawable(asset_path, callback);

            if (image != null) {
                photoViewHolder.thumbnail.setImageDrawable(image);
                photoViewHolder.thumbnail.setTag(null);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;

            // attachToRoot is false because RecyclerView attaches item views itself.
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(v, thumbnailSize, clickListener);
        }

        /**
         * A tap opens the photo detail and a long press opens the context menu. The menu listener
         * is set only when at least one of wallpaper or share is enabled, so an empty menu never
         * appears.
         */
        public final static class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            private PhotoClickListener listener;

            ImageView thumbnail =

                    null;

            public PhotoViewHolder(View itemView, int thumbnail_size, PhotoClickListener click_listener) {
                super(itemView);

                listener = click_listener;
                itemView.setOnClickListener(this);

                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Makes each thumbnail a square of thumbnail_size, e.g. 320×320 in the
                    // landscape example from onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnail_size, thumbnail_size));
                }
            }

            @Override
            public final void onClick(View v) {
                int position;

                if (listener == null) {
                    return;
                }

                // The current adapter position becomes the "index_position" sent to the detail
                // activity.
                position = getAdapterPosition();

                listener.openPhotoDetail(position);
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                int position;

                // The position is stored as each menu item's id, and groups 1 and 3 match the
                // cases handled in onContextItemSelected, which is how the activity learns which
                // photo and action were chosen.
                position = getAdapterPosition();

                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);

                if (canSetWallpaper) {
                    contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (canShare) {
                    contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
