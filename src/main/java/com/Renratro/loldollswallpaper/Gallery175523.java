/*
 * Shows the photos bundled under one asset folder as a grid of square thumbnails, opens a detail
 * screen when one is tapped, and offers a long-press menu to set a photo as wallpaper or share it.
 * File names come from string-array resources: the adapter reads the index array to draw
 * thumbnails, and getPhotoPath reads the photo files array to find the asset to save or share. The
 * wallpaper path runs from onContextItemSelected through a storage permission check (and
 * onRequestPermissionsResult if asked) into setAsWallpaper, which copies the asset to public
 * storage with saveToGallery, copyAsset and buildUniqueUri, then hands a MediaStore URI to a "Set
 * as" chooser. The selectedPosition, pendingRequestCode and wallpaperPending fields carry state
 * between these steps and the WALLPAPER_CHANGED receiver.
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

public class Gallery175523 extends AndromoActivity implements PhotoClickListener {
    /**
     * Request code passed by the rationale dialog's OK button; onContextItemSelected sets it to 2
     * before the dialog is shown, matching the code that onRequestPermissionsResult checks.
     */
    int pendingRequestCode;

    @Override
    protected boolean isParentReachable() {
        // Delegates to the single static ParentChecker shared by all instances of this activity.
        return parentChecker.isReachable(this, "material");
    }

    /**
     * Binds each entry of the index array to one square thumbnail cell; taps go to the
     * PhotoClickListener and long presses build the context menu that the activity's
     * onContextItemSelected handles.
     */
    public static final class PhotoGridAdapter extends RecyclerView.Adapter {

        /**
         * The argument thumbSize is the square thumbnail edge in pixels, applied to every cell. The
         * file list comes from the index array resource, which must have the same order as the
         * photo files array that getPhotoPath reads.
         */
        public PhotoGridAdapter(Context context, int thumbSize, PhotoClickListener photoClickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            // photoFilesRes is read here, and Java runs field initializers before the constructor
            // body, so it already holds the index array resource id.
            photoFiles = resources.getStringArray(photoFilesRes);
            this.thumbSize = thumbSize;
            clickListener = photoClickListener;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbSize, clickListener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
                // Uses the same folder prefix as getPhotoPath, but takes the file name from the
                // index array, so the thumbnail and the full asset only match while both arrays
                // stay in the same order.
                String path = "Gallery175523/gallery_861530_660548_175523/" + photoFiles[position];
                ImageLoadCallback loadTask = new ImageLoadCallback(photoViewHolder.thumbnail, path);
                // Tags the view with its path so that the async ImageLoadCallback can tell whether
                // the view was recycled for another photo before it applies its bitmap.
                photoViewHolder.thumbnail.setTag(path);
                // A non-null result is a drawable that can be shown at once; a null result means
                // loadTask will apply the bitmap later if the tag still equals path.
                BitmapDrawable drawable = imageLoader.loadDrawable(path, loadTask);
                if (drawable != null) {
                    photoViewHolder.thumbnail.setImageDrawable(drawable);
                    // Clearing the tag makes the path check in any later callback fail for this
                    // view, so a late load cannot replace the drawable just set.
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * Holds one cell's ImageView and forwards clicks and context menu requests using the
         * holder's current adapter position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public PhotoViewHolder(View view, int thumbSize, PhotoClickListener photoClickListener) {
                super(view);
                clickListener = photoClickListener;
                view.setOnClickListener(this);
                // With both actions disabled no listener is attached, so a long press opens no
                // menu at all.
                if (Gallery175523.wallpaperEnabled || Gallery175523.shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the adapter is
                    // updating, and that value is passed through unchanged.
                    clickListener.openPhotoDetail(getAdapterPosition());
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The adapter position is stored as the menu item id and the action as the group
                // id (1 wallpaper, 3 share); onContextItemSelected decodes both from the selected
                // MenuItem.
                int adapterPosition = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery175523.wallpaperEnabled) {
                    contextMenu.add(1, adapterPosition, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery175523.shareEnabled) {
                    contextMenu.add(3, adapterPosition, 0, R.string.photo_context_menu_share);
                }
            }
        }

        private ImageLoader imageLoader = null;
        int photoFilesRes = R.array.Gallery175523_photo_index_files;
        private int thumbSize;
        private final LayoutInflater inflater;
        String[] photoFiles;
        Resources resources;
        private PhotoClickListener clickListener;

    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Sets the photo at position as wallpaper in one of two ways: on old API levels without a
     * chooser it streams the asset straight into WallpaperManager; otherwise it saves a copy to
     * public storage and offers it to a system "Set as" chooser. The caller must already hold
     * WRITE_EXTERNAL_STORAGE for the second way, because saveToGallery writes to external storage.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.isChooserAvailable()) {
                String photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    try {
                        // Set before setStream so the WALLPAPER_CHANGED broadcast that follows
                        // makes the receiver show the success toast; the catch resets it so a
                        // later unrelated wallpaper change shows nothing.
                        this.wallpaperPending = true;
                        InputStream in = getResources().getAssets().open(photoPath);
                        try { WallpaperManager.getInstance(this).setStream(in); } finally { in.close(); }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // Returns so the old-API path never falls through to the save-and-chooser path
                // below.
                return;
            }
            if (wallpaperEnabled) {
                String photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    // With the wallpaper flag set, saveToGallery names the copy "wallpaper" plus
                    // the asset's extension, adding a number when that name is taken.
                    Uri savedUri = saveToGallery(position, wallpaperEnabled);
                    File file = new File(savedUri.getPath());
                    String absolutePath = file.getAbsolutePath();
                    // Looks up the MediaStore row whose _data column equals the saved file's
                    // absolute path, to get a content URI that other apps can open.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
                    Uri uri;
                    if (cursor != null && cursor.moveToFirst()) {
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))));
                    } else if (file.exists()) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("_data", absolutePath);
                        // The scan broadcast sent by saveToGallery runs asynchronously, so the row
                        // may not exist yet; inserting it here yields a content URI right away for
                        // a file that was written.
                        uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    } else {
                        uri = null;
                    }
                    // The cursor is closed only after its id has been read into uri.
                    if (cursor != null) cursor.close();
                    if (uri != null) {
                        // ATTACH_DATA lists the apps that accept an image through "Set as"; the
                        // grant flags let the chosen app read the content URI.
                        Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            if (WallpaperSupport.isChooserAvailable()) {
                                WallpaperSupport.openChooser(this);
                                return;
                            }
                            try {
                                if (photoPath != "") {
                                    try {
                                        this.wallpaperPending = true;
                                        InputStream in = getResources().getAssets().open(photoPath);
                                        try { WallpaperManager.getInstance(this).setStream(in); } finally { in.close(); }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e2) {
                                        this.wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e3) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * -1 means no theme has been loaded yet; onCreate then fetches it from ConfigProvider.
     */
    int themeId = -1;
    private int lastPosition = -1;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only reacts while this activity
     * exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Thumbnail edge in pixels; onCreate computes it together with spanCount so that spanCount
     * cells fill the screen width.
     */
    private int itemSize = 0;
    private int selectedPosition;
    private int spanCount = 0;
    PhotoGridAdapter photoAdapter;
    /**
     * Static so the static PhotoViewHolder can read them when it decides whether to attach a
     * context menu and which items to add.
     */
    private static boolean shareEnabled = true;
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    /**
     * True only between the start of a direct WallpaperManager.setStream call and the first
     * WALLPAPER_CHANGED broadcast or failure after it.
     */
    private boolean wallpaperPending = false;

    /**
     * Shows the success toast once per pending wallpaper change and clears the flag so repeated
     * broadcasts stay silent.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery175523.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery175523.this.wallpaperPending = false;
            }
        }
    }

    /**
     * Picks the layout manager in onCreate; any value other than 0 or 1 falls back to a list.
     */
    private int layoutType = 1; // 0 - list, 1 - grid
    protected RecyclerView recyclerView;

    protected RecyclerView.LayoutManager layoutManager;

    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    private Uri saveToGallery(int position, boolean wallpaper) {
        File file = null;
        String photoPath = getPhotoPath(position);
        if (photoPath != "") {
            Uri assetUri = Uri.parse(photoPath);
            if (assetUri != null) {
                String fileName = assetUri.getLastPathSegment();
                // The extension is everything from the last dot onward, for example ".jpg" from
                // "doll_01.jpg".
                String extension = fileName.substring(fileName.lastIndexOf("."));
                // With the wallpaper flag, "photos/doll_01.png" is stored as "wallpaper.png";
                // without it the asset's own name is kept, and "image.jpg" is used only if the
                // name is null or empty.
                if (wallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    extension = ".jpg";
                }
                File directory;
                // getExternalStoragePublicDirectory only exists from API 8 (FROYO), so older
                // releases build the same Pictures path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "LOL Dolls Wallpaper");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "LOL Dolls Wallpaper");
                }
                if (!directory.exists()) {
                    // The result of mkdirs is not checked. If it fails, the copy below throws
                    // IOException, which is logged and shown, and the URI is still returned.
                    directory.mkdirs();
                }
                String absolutePath = directory.getAbsolutePath();
                if (absolutePath != null) {
                    absolutePath = buildUniqueUri(absolutePath, fileName, extension);
                }
                Uri uri;
                if (absolutePath != null) {
                    uri = Uri.parse(absolutePath);
                    if (uri != null) {
                        file = new File(uri.getPath());
                    }
                } else {
                    uri = null;
                }
                if (file != null) {
                    try {
                        // openFd only works for assets stored uncompressed in the APK. A
                        // compressed asset makes it throw IOException; on any failed copy the
                        // partial file is deleted, so the caller registers nothing.
                        copyAsset(getResources().getAssets().openFd(photoPath), file);
                        // The scan request makes the copy appear in gallery apps; the MediaStore
                        // row it creates is what setAsWallpaper later looks up.
                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return uri;
            }
        }
        return null;
    }

    /**
     * Streams the asset into the file in 8 KiB chunks until read returns -1 at end of input,
     * logging and rethrowing any IOException so saveToGallery can delete the partial file.
     */
    private static void copyAsset(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    // Closing the BufferedOutputStream also flushes its buffer; without it the
                    // last part of the image, up to 8192 bytes, would never reach the file.
                    outputStream.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
                throw e2;
            }
        }
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery175523_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Listens for wallpaper changes so a direct setStream call can report success once the
        // system confirms it.
        registerReceiver(wallpaperReceiver, new IntentFilter("android.intent.action.WALLPAPER_CHANGED"));
        if (themeId == -1) {
            themeId = ConfigProvider.getThemeId(this);
        }
        setToolbarTitle(R.string.Gallery175523_activity_title);

            recyclerView = (RecyclerView) findViewById(R.id.recycler);
            if (recyclerView != null) {

                WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                Display defaultDisplay = windowManager.getDefaultDisplay();

                // Size thumbnails so that at least three fit along the shorter screen side
                itemSize = Math.min(defaultDisplay.getWidth() / 3, defaultDisplay.getHeight() / 3);

                // Counts the whole cells that fit across, rounded up, then shrinks itemSize so the
                // cells fill the width exactly; on a 1920x1080 screen itemSize starts at 360,
                // 1920/360 gives 5 with a remainder so spanCount becomes 6, and itemSize ends as
                // 1920/6 = 320.
                spanCount = defaultDisplay.getWidth() / itemSize;
                if (spanCount < (double) defaultDisplay.getWidth() / itemSize) spanCount += 1;
                itemSize = defaultDisplay.getWidth() / spanCount;
              	recyclerView.setHasFixedSize(true);
                switch (layoutType) {
                    case 0:
                        layoutManager = new LinearLayoutManager(this);
                        break;
                    case 1:
                        layoutManager = new GridLayoutManager(this, spanCount);
                        break;
                    default:
                        layoutManager = new LinearLayoutManager(this);
                }
                recyclerView.setLayoutManager(layoutManager);
                photoAdapter = new PhotoGridAdapter(this, itemSize, this);
                if (layoutType == 1) {
                    // Spacing is added only in grid mode, with 4.0F passed to
                    // GridSpacingDecoration.
                    recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
                }
                recyclerView.setAdapter(photoAdapter);
            }
        // The banner goes into contentAdLayout; onDelayedAdLoad loads it again into the same
        // container.
        AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private static String buildUniqueUri(String parent, String baseName, String extension) {
        String fileName = baseName + extension;
        File file = new File(parent, fileName);
        int suffix = 0;
        while (file.exists()) {
            suffix++;
            fileName = baseName + suffix + extension;
            file = new File(parent, fileName);
        }
        return "file://" + parent + File.separator + fileName;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Maps an adapter position to an asset path through the photo files array; a position outside
     * the array throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery175523_photo_files);
        if (photoFiles[position] != "") {
            return "Gallery175523/gallery_861530_660548_175523/" + photoFiles[position];
        }
        return "";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public final void openPhotoDetail(int position) {

        try {
            // The detail screen class is looked up by name at run time; if it cannot be loaded,
            // the catch below swallows ClassNotFoundException and the tap does nothing.
            Class contentClass = Class.forName("com.Renratro.loldollswallpaper.Gallery175523_Content");
            Intent intent = new Intent(this, contentClass);
            // CLEAR_TOP removes any activities above an existing instance of the detail screen
            // instead of stacking another copy; the detail screen reads the tapped position from
            // "index_position".
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);

            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        Intent intent;

        // The item id carries the adapter position set in onCreateContextMenu, so a NO_POSITION id
        // is passed to the superclass rather than used as an index.
        if (itemId != RecyclerView.NO_POSITION) {
            switch (menuItem.getGroupId()) {

                case 1:
                    if (wallpaperEnabled) {
                        pendingRequestCode = 2;
                        // Saved before any permission request because onRequestPermissionsResult
                        // reads selectedPosition, not the menu item, once the user answers.
                        selectedPosition = itemId;
                        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (DialogInterface.BUTTON_POSITIVE == which) {
                                            ActivityCompat.requestPermissions(Gallery175523.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, pendingRequestCode);
                                        }
                                    }
                                };
                                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            } else {
                                // Uses the literal 2, the same code as pendingRequestCode, so
                                // onRequestPermissionsResult handles both request paths alike.
                                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                            }
                        } else {
                            // Permission is already granted, so the wallpaper is set without
                            // asking.
                            setAsWallpaper(selectedPosition);
                        }
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    if (!shareEnabled) {
                        intent = null;
                    } else if (shareEnabled) {
                        // Sharing needs no storage permission: the stream is a content URI that
                        // FileAssetProvider serves straight from the asset path, so no copy is
                        // written.
                        Intent share = new Intent("android.intent.action.SEND");
                        share.setType("image/jpeg");
                        String photoPath = getPhotoPath(itemId);
                        if (photoPath != "") {
                            share.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.Renratro.loldollswallpaper.provider.FileAssetProvider/" + photoPath));
                            intent = Intent.createChooser(share, getString(R.string.share_using));
                        } else {
                            intent = null;
                        }
                    } else {
                        intent = null;
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                    return true;
                default:
                    return super.onContextItemSelected(menuItem);
            }
        } else {
            return super.onContextItemSelected(menuItem);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 2 belongs to the wallpaper flow; a denied or empty result leaves the
        // wallpaper unchanged without any message, and other codes go to the superclass.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setAsWallpaper(selectedPosition);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
