/*
 * Robolectric tests run once per gallery, and each opens the gallery as a user would, by clicking
 * its row on the home screen and building the activity from the intent that click started. They
 * cover the thumbnail grid, the long-press context menu, saving and attaching a wallpaper, the
 * storage-permission flow, sharing through FileAssetProvider, the tap to the detail screen and the
 * Up arrow. The wallpaper tests register MediaStoreHost so that a copied file can be found by
 * path. Asset paths and expected image sizes are derived from the gallery name and its
 * string-array resource, so no photo name is written into the tests.
 */
package com.Renratro.loldollswallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ActivityNotFoundException;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

/**
 * The jobs of each gallery, run for all three, as the user reaches them from the home screen.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryTest {

    /**
     * This is the only permission these tests grant, deny or expect to be requested.
     */
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Each run is labelled by its first parameter, the gallery name.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> galleries() {
        // The name must equal both the gallery class name and its resource prefix; the number is
        // its row in HomeActivity's list, which follows the order of GALLERIES.
        return Arrays.asList(new Object[][]{{"Gallery175523", 0}, {"Gallery175524", 1}, {"Gallery175526", 2}});
    }

    private final String name;
    private final int homePosition;

    public GalleryTest(String name, int homePosition) {
        this.name = name;
        this.homePosition = homePosition;
    }

    private AppCompatActivity openGallery() throws ClassNotFoundException {
        Activity home = Robolectric.setupActivity(HomeActivity.class);
        // HomeActivity sets a bare ListView as its content, so the list is the only child of
        // android.R.id.content.
        ListView list = (ListView) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        // The click reaches HomeActivity.onItemClick, and the shadow records the started intent
        // instead of launching anything.
        list.performItemClick(null, homePosition, homePosition);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // This fails early if the parameter table and the home list order disagree.
        assertEquals("com.Renratro.loldollswallpaper." + name, intent.getComponent().getClassName());
        Class<? extends AppCompatActivity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(AppCompatActivity.class);
        // Building from the recorded intent keeps whatever extras the home screen attached.
        AppCompatActivity gallery = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the tasks that setup posted to the main looper before any test inspects the views.
        shadowOf(Looper.getMainLooper()).idle();
        return gallery;
    }

    private RecyclerView grid(Activity gallery) {
        return (RecyclerView) gallery.findViewById(R.id.recycler);
    }

    private String[] photoFiles(Activity gallery) {
        // Looks up R.array.<name>_photo_files by name so that one helper serves all three
        // galleries. An unknown name gives id 0, and getStringArray then throws
        // Resources.NotFoundException.
        int id = gallery.getResources().getIdentifier(name + "_photo_files", "array", gallery.getPackageName());
        return gallery.getResources().getStringArray(id);
    }

    /** Long-presses the cell and returns the context menu dialog that shows. */
    private Dialog longPress(Activity gallery, int position) {
        // The position is a child index of the grid, which equals the adapter position only while
        // every cell is laid out, as showsItsPhotos checks.
        grid(gallery).getChildAt(position).performLongClick();
        // The context menu appears as a dialog, so the latest dialog is the one this press opened.
        return ShadowDialog.getLatestDialog();
    }

    private MenuItem menuItem(Dialog menu, int index) {
        // The menu dialog's list adapter returns the MenuItem objects themselves, in the order
        // they were added.
        return (MenuItem) ((android.app.AlertDialog) menu).getListView().getAdapter().getItem(index);
    }

    private void choose(Dialog menu, int index) {
        ListView items = ((android.app.AlertDialog) menu).getListView();
        // Clicking a row of the dialog's list picks that menu item.
        items.performItemClick(null, index, index);
        // Idling lets the work that the chosen action posts to the main thread finish before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsItsPhotos() throws Exception {
        // A new process has no photo decoded yet; earlier tests in this sandbox filled the cache.
        ReflectionHelpers.setStaticField(ImageLoader.class, "instance", null);
        AppCompatActivity gallery = openGallery();
        RecyclerView grid = grid(gallery);
        // One adapter item exists per photo file, and every one is laid out as a child, so child
        // index c is also photo index c below.
        assertEquals(photoFiles(gallery).length, grid.getAdapter().getItemCount());
        assertEquals(photoFiles(gallery).length, grid.getChildCount());
        // Thumbnails are decoded on a background thread and delivered through the main looper, so
        // this polls up to 500 times with a 10 ms pause, about five seconds, idling the looper on
        // each pass.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean all = true;
            for (int c = 0; c < grid.getChildCount(); c++) {
                all &= ((ImageView) grid.getChildAt(c).findViewById(R.id.thumbnail)).getDrawable() != null;
            }
            // The loop stops as soon as every cell has a drawable; on timeout, the size check
            // below fails through assertNotNull.
            if (all) break;
            Thread.sleep(10);
        }
        for (int c = 0; c < grid.getChildCount(); c++) {
            ImageView thumbnail = grid.getChildAt(c).findViewById(R.id.thumbnail);
            // Each thumbnail's intrinsic size must equal the width and height its asset decodes
            // to.
            assertArrayEquals(photoSize(gallery, c), size(thumbnail.getDrawable()));
        }
    }

    @Test
    public void longPressGivesTheContextMenu() throws Exception {
        AppCompatActivity gallery = openGallery();
        Dialog menu = longPress(gallery, 2);
        // There are exactly two entries. Both share item id 2, so only their group ids, 1 and 3,
        // tell the wallpaper and share actions apart.
        assertEquals(2, ((android.app.AlertDialog) menu).getListView().getAdapter().getCount());
        assertEquals("Set as wallpaper", menuItem(menu, 0).getTitle().toString());
        assertEquals(1, menuItem(menu, 0).getGroupId());
        assertEquals(2, menuItem(menu, 0).getItemId());
        assertEquals("Share", menuItem(menu, 1).getTitle().toString());
        assertEquals(3, menuItem(menu, 1).getGroupId());
        assertEquals(2, menuItem(menu, 1).getItemId());
    }

    private String assetPath(Activity gallery, int position) {
        return name + "/gallery_861530_660548_" + name.substring(7) + "/" + photoFiles(gallery)[position];
    }

    private Intent chosen(Intent chooser) {
        // Both actions go through Intent.createChooser, so the started intent is ACTION_CHOOSER
        // and the real request sits in EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void setsAsWallpaperThroughTheMediaStore() throws Exception {
        // Registers MediaStoreHost under the "media" authority that MediaStore content URIs use,
        // so the gallery's lookup of the saved file reaches it.
        Robolectric.setupContentProvider(MediaStoreHost.class, "media");
        // Granting the permission up front skips the rationale and request flow, which is tested
        // separately.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        AppCompatActivity gallery = openGallery();
        byte[] photo = readAll(gallery.getAssets().open(assetPath(gallery, 1)));
        // Choosing the action twice must not overwrite the first copy: the first becomes
        // wallpaper.jpg and the second wallpaper1.jpg, each a byte-for-byte copy of the asset.
        for (String copy : new String[]{"wallpaper.jpg", "wallpaper1.jpg"}) {
            choose(longPress(gallery, 1), 0);
            assertArrayEquals(photo, Files.readAllBytes(new File(picturesFolder(), copy).toPath()));
            // The saved copy is then offered through an ATTACH_DATA chooser.
            Intent attach = chosen(shadowOf(gallery).getNextStartedActivity());
            assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
            assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), attach.getData());
        }
    }

    @Test
    public void asksForTheStoragePermissionFirst() throws Exception {
        AppCompatActivity gallery = openGallery();
        // With a rationale due, the gallery first shows an explanation dialog and requests nothing
        // until its positive button is pressed.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        choose(longPress(gallery, 0), 0);
        assertNull(shadowOf(gallery).getLastRequestedPermission());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(gallery).getLastRequestedPermission();
        // The request is made with code 2 and asks only for storage write access.
        assertEquals(2, asked.requestCode);
        assertArrayEquals(new String[]{WRITE}, asked.requestedPermissions);

        // Once no rationale is due, choosing the action requests the permission straight away,
        // with no dialog.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, false);
        choose(longPress(gallery, 0), 0);
        ShadowActivity.PermissionsRequest again = shadowOf(gallery).getLastRequestedPermission();
        // assertNotSame shows that a fresh request was made, rather than the first one being
        // reported again.
        assertNotSame(asked, again);
        assertEquals(2, again.requestCode);
        // An empty result array, which the platform delivers when a request is interrupted, is
        // handled here as no grant.
        gallery.onRequestPermissionsResult(2, again.requestedPermissions, new int[0]);
        // The next started intent carries the platform's permission-request action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(gallery).getNextStartedActivity().getAction());
        // No copy was written, so the app's Pictures subfolder was never created.
        assertFalse(picturesFolder().exists());
    }

    @Test
    public void withNothingForAttachDataTheSystemChooserStarts() throws Exception {
        Robolectric.setupContentProvider(MediaStoreHost.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        // A device on which nothing handles ATTACH_DATA cannot start its chooser.
        ShadowInstrumentation.getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                // Only the chooser that wraps ATTACH_DATA fails. Returning null lets every other
                // start, including the fallback, go through uninterrupted.
                Intent target = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                if (target != null && Intent.ACTION_ATTACH_DATA.equals(target.getAction())) {
                    throw new ActivityNotFoundException();
                }
                return null;
            }
        });
        AppCompatActivity gallery = openGallery();
        choose(longPress(gallery, 0), 0);
        // When the attach chooser cannot start, the gallery falls back to a chooser for
        // ACTION_SET_WALLPAPER.
        assertEquals(Intent.ACTION_SET_WALLPAPER, chosen(shadowOf(gallery).getNextStartedActivity()).getAction());
    }

    @Test
    public void sharesThePhotoThroughTheAssetProvider() throws Exception {
        AppCompatActivity gallery = openGallery();
        // Menu index 1 is Share, as longPressGivesTheContextMenu establishes.
        choose(longPress(gallery, 2), 1);
        Intent send = chosen(shadowOf(gallery).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The MIME type on the send intent is image/jpeg.
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI is the provider authority followed by the asset path, which
        // FileAssetProvider maps back to an asset by dropping the leading slash.
        assertEquals(Uri.parse("content://com.Renratro.loldollswallpaper.provider.FileAssetProvider/" + assetPath(gallery, 2)), stream);

        // The receiving app reads the photo back through its content resolver.
        ContentResolver receiver = gallery.getContentResolver();
        // Reading through the resolver goes to FileAssetProvider.openAssetFile and must return the
        // asset's bytes unchanged.
        assertArrayEquals(readAll(gallery.getAssets().open(assetPath(gallery, 2))), readAll(receiver.openInputStream(stream)));
        // getType goes to the provider, which guesses the type from the .jpg name.
        assertEquals("image/jpeg", receiver.getType(stream));
        // A nonexistent path fails in openFd, and the provider reports that failure as
        // FileNotFoundException.
        assertThrows(FileNotFoundException.class, () -> receiver.openInputStream(Uri.withAppendedPath(stream, "none.jpg")));
    }

    @Test
    public void tapShowsThePhotoDetail() throws Exception {
        AppCompatActivity gallery = openGallery();
        // A plain click, unlike the long press, opens the detail screen for the photo at this
        // position.
        grid(gallery).getChildAt(1).performClick();
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        // Each gallery's detail screen is its class name with _Content appended, and
        // index_position carries the tapped position.
        assertEquals("com.Renratro.loldollswallpaper." + name + "_Content", intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("index_position", -1));

        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity detail = Robolectric.buildActivity(type, intent).setup().get();
        // The detail screen must carry the same title as the gallery it came from.
        assertEquals(gallery.getTitle(), detail.getTitle());
        // PhotoContentActivity sets a bare ImageView as its content, so the image view is the only
        // child of android.R.id.content.
        ImageView photo = (ImageView) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
        assertArrayEquals(photoSize(gallery, 1), size(photo.getDrawable()));
    }

    @Test
    public void upOpensTheHomeScreen() throws Exception {
        AppCompatActivity gallery = openGallery();
        // The Up arrow shows only when the action bar has DISPLAY_HOME_AS_UP set.
        assertTrue((gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // clickMenuItem sends android.R.id.home through onOptionsItemSelected, and true means the
        // gallery consumed it.
        assertTrue(shadowOf(gallery).clickMenuItem(android.R.id.home));
        Intent up = shadowOf(gallery).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), up.getComponent().getClassName());
        // CLEAR_TOP brings an existing HomeActivity to the front by finishing the activities above
        // it, instead of stacking a second copy.
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // Takes the stream and closes it even when reading fails.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    /** The width and height of the photo at this position, as its asset decodes. */
    private int[] photoSize(Activity gallery, int position) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the image header, so outWidth and outHeight are filled
        // without allocating pixels; an undecodable asset leaves both at -1.
        bounds.inJustDecodeBounds = true;
        try (InputStream in = gallery.getAssets().open(assetPath(gallery, position))) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        return new int[]{bounds.outWidth, bounds.outHeight};
    }

    private static int[] size(Drawable drawable) {
        // A missing drawable fails here with a clear assertion instead of a NullPointerException.
        assertNotNull(drawable);
        return new int[]{drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()};
    }

    private static File picturesFolder() {
        // This is the subfolder of the public Pictures directory where the gallery's saved
        // wallpaper copies are expected.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "LOL Dolls Wallpaper");
    }

    /**
     * The host's media store, as a device has it: the system indexes a file written under
     * Pictures/, so a query by _data finds its row. Robolectric's own media store does not.
     */
    public static class MediaStoreHost extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded; it keeps no state.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor has only the _id column, the one the gallery reads back.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            // selectionArgs[0] is taken as the file path from the _data selection. An existing
            // file gives one row with _id 7; a missing file gives an empty cursor.
            if (new File(selectionArgs[0]).exists()) {
                cursor.addRow(new Object[]{7});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only query is needed by the tests, so this and the remaining operations report
            // nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
