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
import android.content.res.AssetManager;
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

/**
 * Main photo gallery activity class.
 * Implements photo interaction callback and receives user interaction
 * events for the displayed image. Handles clicks
 * on photos and dispatches an intent to load the detail view.
 */
public class Gallery175524
        extends AndromoActivity
        implements PhotoClickListener {

    // enable sharing option on context menu?
    private static boolean shareEnabled = true;

    // enable set as option on context menu?
    private static boolean wallpaperEnabled = ((DeviceCapabilities.isWallpaperDisabled()) ? false : true);

    // shared ParentChecker instance
    private static AndromoActivity.ParentChecker navigationHelper = new AndromoActivity.ParentChecker();

    // selected theme
    int theme = -1;

    // position of photo to be set as wallpaper
    private int pendingPosition = -1;
    
    // are we waiting for a wallpaper change?
    private boolean wallpaperPending = false;

    // listens for wallpaper change events
    private final WallpaperChangeReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    
    // class name of content activity
    private final static String contentActivityClassName = "com.Renratro.loldollswallpaper.Gallery175524_Content";
    
    // fixed size of thumbnail view
    private int itemSize = 0;

    // photo column count
    private int columnCount = 0;

    // inner photo gallery adapter
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    // layout type (0 = list, 1 = grid)
    private int layoutType = 1;
    
    // code of permission request
    int permissionRequestCode;
    
    // position of currently selected photo
    private int selectedPosition;

    /**
     * Sets the wallpaper to the currently selected photo.
     * @param position int position of the selected photo.
     */
    private void setAsWallpaper(int position) {
    	
    	if (!wallpaperEnabled) {
    		return;
    	}
    	
        // Below Gingerbread the asset stream is handed straight to WallpaperManager with no file
        // copy; every other case goes through the media store and an ACTION_ATTACH_DATA chooser.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
            !WallpaperSupport.isChooserAvailable()) {

            String asset = getPhotoAssetPath(position);
            if (asset != "") {
                try {

                    // open photo asset stream
                    wallpaperPending = true;
                    InputStream is = getResources().getAssets().open(asset);
                    
                    // create a new wallpapermanager and set the photo stream as current wallpaper
                    WallpaperManager wpm = WallpaperManager.getInstance(this);
                    try { wpm.setStream(is); } finally { is.close(); }

                    getActivityTitleForAnalytics();

                } catch (IOException e) {
                    // The flag is cleared on failure so a later wallpaper change from elsewhere
                    // does not show a false success toast.
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else if (wallpaperEnabled) {
        	String asset = Gallery175524.this.getPhotoAssetPath(position);
            if (asset != "") {

                // Copies the asset to public storage first, because other apps can only be handed
                // a media store content Uri and not an asset inside this package.
                Uri targetUri = prepareWallpaperUri(position, wallpaperEnabled);
                
                // targetUri is dereferenced without a check; a null result from
                // prepareWallpaperUri throws here.
                File file = new File(targetUri.getPath());
                String filePath = file.getAbsolutePath();

                Uri content = null;
                // Looks for an existing media store row for the copied file by its DATA path, to
                // reuse its id instead of inserting a second row.
                Cursor c = Gallery175524.this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                                MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
                            new String[]{ filePath }, null);
                if (c != null && c.moveToFirst()) {
                    int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
                    
                    content = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

                } else if (file.exists()) {

                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePath);
                    content = Gallery175524.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (c != null) {
                    c.close();
                }

                if (content != null) {

                    Intent wallpaper = new Intent(Intent.ACTION_ATTACH_DATA);
                    wallpaper.setDataAndType(content, "image/*");
                    wallpaper.putExtra("mimeType", "image/*");
                    // Receivers of the chooser need the read grant on the content Uri to open the
                    // image.
                    wallpaper.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent finalIntent2 = Intent.createChooser(wallpaper, getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chooser start as its own task.
                    finalIntent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    
                    try {
                    	Gallery175524.this.startActivity(finalIntent2);
                    } catch (ActivityNotFoundException anfe) {
                        
                        // When no app handles ACTION_ATTACH_DATA, this falls back to a system
                        // wallpaper chooser or, failing that, to setting the stream directly as on
                        // old versions.
                        if (WallpaperSupport.isChooserAvailable()) {
                            WallpaperSupport.openChooser(this);

                        } else {

                            // no chooser available, set the photo stream directly
                            try {
                                if (asset != "") {
                                    try {
                                    	wallpaperPending = true;
                                        InputStream is = Gallery175524.this.getResources().getAssets().open(asset);
                                        WallpaperManager wpm = WallpaperManager.getInstance(Gallery175524.this);
                                        try { wpm.setStream(is); } finally { is.close(); }

                                        getActivityTitleForAnalytics();

                                    } catch (IOException e) {
                                    	wallpaperPending = false;
                                        Toast.makeText(Gallery175524.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e) {
                                // ignore this
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Processes a click event on one of the photos in the gallery.
     * @param position int postion ID of the selected photo.
     */
    @Override
    public final void openPhotoDetail(int position) {

        // open the photo detail view
        try {

            // The detail activity is looked up by name; if the class is missing the click is
            // silently ignored.
            Class<?> clazz = Class.forName(contentActivityClassName);
            Intent intent = new Intent(Gallery175524.this, clazz);

            // bring an existing detail view to the top
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            
            // add the position of the selected item
            intent.putExtra("index_position", position);

            ActivityLauncher.start(this, intent);

        } catch (ClassNotFoundException cnfe ) {
            // ignore
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery175524_activity_title);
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
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() { return false; }

    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position set in onCreateContextMenu; -1 means the holder
        // had no position and is passed on unhandled.
        int position = item.getItemId();
        
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1:

                if (!wallpaperEnabled) {
                    break;
                }

                // Request code 2 ties the permission answer back to the wallpaper action in
                // onRequestPermissionsResult.
                permissionRequestCode = 2;
                // Stored in a field because the permission answer arrives later in a separate
                // callback.
                selectedPosition = position;

                // writing the photo copy needs the external storage permission
                if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")
                        != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
        
                        String message = getString(R.string.file_save_permission_request);
        
                        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    ActivityCompat.requestPermissions(Gallery175524.this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, permissionRequestCode);
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    break;
                                }
                            }
                        };
        
                        new AlertDialog.Builder(this)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, listener)
                            .setNegativeButton(android.R.string.cancel, listener)
                            .create()
                            .show();
        
                        // Leaves without setting the wallpaper; it only proceeds once the
                        // permission callback reports a grant.
                        break;
        
                    } else {
        
                        ActivityCompat.requestPermissions(this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, permissionRequestCode);
                        break;
                    }
                }
                
                // Reached only when the storage permission is already granted.
                setAsWallpaper(selectedPosition);
                break;
                
            // Group 2 is never added by onCreateContextMenu, so this case does nothing.
            case 2:
                if (!wallpaperEnabled) {
                    break;
                }
                break;

            case 3:
                if (!shareEnabled) {
                    break;
                }
                Intent finalIntent = null;
                if (shareEnabled) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/jpeg");
                    String asset = getPhotoAssetPath(position);
                    if (asset != "") {
                        // Shares through the app's content provider by asset path, so no file copy
                        // or storage permission is needed.
                        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.Renratro.loldollswallpaper.provider.FileAssetProvider/" + asset));
                        finalIntent = Intent.createChooser(share, getString((R.string.share_using)));
                    }
                }
                if (finalIntent != null) {
                    startActivity(finalIntent);
                }
                break;

            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // register wallpaper change receiver
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the whole activity life and unregistered in onDestroy, so the two calls
        // must stay paired.
        registerReceiver(wallpaperChangeReceiver, filter);

        // initialize theme
        if (theme == -1) {
            theme = ConfigProvider.getThemeId(this);
        }

        // set activity title
        setToolbarTitle(R.string.Gallery175524_activity_title);

        // get the container
        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
            // get the width of the view to calculate the thumbnail view size
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // fixed size for all thumbnail views
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            // thumbnails per row
            columnCount = display.getWidth() / itemSize;

            // if there is an additional half-thumbnail space
            if (columnCount < (double)display.getWidth() / itemSize) {
                columnCount++;
            }

            // determine item size for current columnCount setting
            // so list has no empty margin at the right- or left-hand side

            itemSize = display.getWidth() / columnCount;
            
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
            	case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                case 0: 
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);                    
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, itemSize, this);

            if (layoutType == 1) {
            	// Spacing is added only for the grid layout; the list layout uses no decoration.
            	recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        // init ad banner
    	AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Shows the ad banner again after a delayed ad load.
     */
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        // redraw ad banner
        AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // unregister wallpaper change receiver
        unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        
        switch (requestCode) {
            case 2:
                // permission to write to external storage for the wallpaper copy
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPosition);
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
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Copies the photo asset to the public pictures folder and asks the media scanner to index it.
     * @param position int position of the photo to copy.
     * @param wallpaper boolean If true, the copy is named "wallpaper", otherwise it keeps the asset's name.
     * @return Uri file URI of the copied photo, or null if the photo has no asset path.
     */
    private Uri prepareWallpaperUri(int position, boolean wallpaper) {
        String asset = getPhotoAssetPath(position);
        Uri targetUri = null;

        // file to write output to
        File wallpaperFile = null;

        if (asset != "") {

            Uri uri = Uri.parse(asset);

            // determine target directory name and file name
            if (uri != null) {

                String fileName = uri.getLastPathSegment();
                // Takes the extension including its dot, so "doll.png" gives ".png"; this runs
                // before the null and empty checks below, so those checks never see a null name
                // here.
                String extension = fileName.substring(fileName.lastIndexOf("."));

                if (!wallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        extension = ".jpg";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        // With wallpaper true only the extension of the asset is kept and the base
                        // name becomes "wallpaper"; setAsWallpaper always passes wallpaperEnabled,
                        // which is true on that path.
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                }

                // determine photo directory and file name
                File directory = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "LOL Dolls Wallpaper");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "LOL Dolls Wallpaper");
                }
                // The pictures subfolder is created on first use; uniqueFilePath then picks a name
                // that is free within it.
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                String targetPath = directory.getAbsolutePath();

                // create a file name that is not yet used in the directory
                if (targetPath != null) {
                    targetPath = uniqueFilePath(targetPath, fileName, extension);
                }

                if (targetPath != null) {

                    targetUri = Uri.parse(targetPath);

                    if (targetUri != null) {
                        wallpaperFile = new File(targetUri.getPath());
                    }
                }

                if (wallpaperFile != null) {
                    try {

                        // prepare wallpaper asset
                        AssetManager assMan = getResources().getAssets();
                        // The copy is read through openFd, which needs the asset to be stored
                        // uncompressed in the package; otherwise the IOException is printed and
                        // shown, and the unwritten file is deleted so the caller registers nothing.
                        AssetFileDescriptor afd = assMan.openFd(asset);

                        // wallpaper asset target directory
                        Gallery175524.copyAssetToFile(afd, wallpaperFile);

                        // notify the system's media scanner the new file has been written
                        Gallery175524.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));

                    } catch (IOException e) {

                        e.printStackTrace();
                        wallpaperFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        // Null only when the asset path is empty or the Uri cannot be built; callers must check
        // for this before use.
        return targetUri;
    }


    /**
     * Creates a file URI in the parent directory for a file name that does not exist yet,
     * appending an increasing number to the base name if needed.
     * @return String unique file URI.
     */
    private static String uniqueFilePath(final String parent, final String filenameBase, final String extension) {

        int filenameSuffix = 0;

        // define the base filename
        String filename = filenameBase + extension;

        // set up the file object
        File file = new File(parent, filename);

        // keep increasing the suffix until we find a file that doesn't exist
        while (file.exists()) {
            // The suffix starts at 1, so an existing "wallpaper.jpg" gives "wallpaper1.jpg", then
            // "wallpaper2.jpg", and an existing file is never overwritten.
            filenameSuffix++;
            filename = filenameBase + filenameSuffix + extension;
            file = new File(parent, filename);
        }

        return "file://" + parent + File.separator + filename;
    }


    /**
     * Copies the given asset into an output file.
     *
     * @param afd AssetFileDescriptor Descriptor of the file to be copied
     * @param target File Output file the asset is copied to
     * @throws java.lang.IOException If the copy operation fails.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File target) throws IOException {
        // Copies in 8 KB chunks; a 20,000-byte asset takes three reads of 8192, 8192 and 3616
        // bytes before read returns -1.
        byte[] buffer = new byte[8192];
        int bytesRead;

        InputStream input = null;
        OutputStream output = null;

        try {
            input = new BufferedInputStream(afd.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(target));

            // Only the bytesRead count of each chunk is written, so a short final read never
            // writes stale bytes left in the buffer from the previous chunk.
            while ((bytesRead = input.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;

        } finally {
            // Both streams are closed here, so the output file is flushed before the media scanner
            // broadcast that follows this call; a close failure is rethrown to the caller.
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }


	/**
     * Returns the path to a photo asset identified by position.
     * @param position int The position of the photo in the gallery
     * @return String representing the asset URL, or "" on errors.
     */
    private String getPhotoAssetPath(int position) {

        String file = "";

        // This array is read from Gallery175524_photo_files, while the adapter counts and shows
        // Gallery175524_photo_index_files, so both arrays must keep the same order and length.
        String[] resourceFiles = getResources().getStringArray(R.array.Gallery175524_photo_files);
        // The position indexes the photo_files array directly, so a position outside the array
        // throws instead of returning "".
        if (resourceFiles[position] != "") {
            file = "Gallery175524/gallery_861530_660548_175524/" + resourceFiles[position];
        }

        return file;
    }

    /**
     * Implements the inner photo gallery adapter class.
     *
     * Binds the thumbnail views to the gallery photo files.
     */
    public final static class PhotoAdapter extends RecyclerView.Adapter  {

        // image loader for thumbnail cache
        private ImageLoader imageLoader = null;

        // inflater to create scroll entries
        private final LayoutInflater inflater;

        // Resource accessor object
        Resources        resources = null;

        String[] photoFiles = null;

        // gallery photo files
        int photoFilesArrayId = R.array.Gallery175524_photo_index_files;

        // dimension of thumbnail
        private int itemSize = 0;

        // photo action click listener
        private PhotoClickListener clickListener;

        /**
         * View holder for the main data model.
         */
        public final static class PhotoViewHolder
                extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            // thumbnail for list item
            ImageView thumbnail = null;

            // photo action click listener
            private PhotoClickListener clickListener;

            public PhotoViewHolder (View view, int itemSize, PhotoClickListener clickListener) {
                super(view);
                this.clickListener = clickListener;

                // add a click listener for the entire item
                view.setOnClickListener(this);

                // The context menu is attached only if it would contain at least one entry.
                if (wallpaperEnabled || shareEnabled) {
                    // add context menu
                    view.setOnCreateContextMenuListener(this);
                }

                // reset the thumbnail view
                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {

                    // Every thumbnail gets the same square size from onCreate, so the grid cells
                    // line up.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
                }
            }


            /**
             * Forwards a click on the thumbnail to the click listener.
             * @param v View non-null instance of the underlying view element that was clicked.
             */
            @Override
            public final void onClick(View v) {
                int position;
                if (clickListener != null) {

                    // May be NO_POSITION (-1) while the layout is updating; it is passed on
                    // unchanged.
                    position = getAdapterPosition();
                    clickListener.openPhotoDetail(position);
                }
            }


            /**
            * Creates the context menu for the thumbnails.
            * @param menu ContextMenu non-null menu instance
            * @param v View non-null view instance that was long-clicked
            * @param menuInfo IContextMenuInfo non-null info about the context menu
            */
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    // add 'Set as Wallpaper' menu option
                    menu.add(1,  position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    // add 'Share' menu option
                    menu.add(3,  position, 0, R.string.photo_context_menu_share);
                }
            }
        }


        public PhotoAdapter(Context context, final int itemSize, final PhotoClickListener clickListener) {
            super();
            inflater      = LayoutInflater.from(context);
            imageLoader   = ImageLoader.getInstance(context);
            resources     = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            this.itemSize = itemSize;
            this.clickListener = clickListener;
        }

        /**
         * Return the number of items, i.e. photos, in the model.
         */
        @Override
        public final int getItemCount() {

            return photoFiles.length;
        }

        /**
         * Initializes the view with data, which can be retrieved from the cache if available.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            PhotoViewHolder v = (PhotoViewHolder) holder;
            if (v != null && v.thumbnail != null) {

                // set the proper thumbnail image, possibly from memory cache
                String assetPath = "Gallery175524/gallery_861530_660548_175524/" + photoFiles[position];

                // fills the thumbnail once the image has been loaded
                ImageLoadCallback callback = new ImageLoadCallback(v.thumbnail, assetPath);

                // remember which asset the thumbnail view is waiting for
                v.thumbnail.setTag(assetPath);

                BitmapDrawable drawable = imageLoader.loadDrawable(assetPath, callback);

                if (drawable != null) {

                    // bitmap load success, just update thumbnail
                    v.thumbnail.setImageDrawable(drawable);
                    
                    // forget current holder if view can be updated
                    v.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(rootView, itemSize, clickListener);
        }
    }
    
    
    /**
     * Class that receives a notification that the
     * wallpaper has changed and displays a notification
     * if a wallpaper change was pending.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

    	@Override
        public final void onReceive(Context context, Intent intent) {
    		// Only a change started by this activity shows the toast; the flag is then cleared so
    		// each change is reported once.
    		if (wallpaperPending) {
    			Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
    		}
        }
    }
}
