/*
 * Walks the album screen that picks photos, under Robolectric. Each test starts the driver's
 * server, reaches MainActivity and fills DeviceMediaStore with pictures copied into the Pictures
 * folder. It then taps through the settings screens until the app starts the album screen for a
 * result. That intent is replayed with Robolectric.buildActivity, and the controller is kept in
 * albums so the tear-down can end the screen's lifecycle. The checks cover album covers and
 * counts, the five-photo limit, the preview pager, the crop view, and the result code and data
 * handed back.
 */
package com.huawei.hwebgappstorepad.control.core.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.login.StartDriver;
import com.huawei.hwebgappstorepad.control.core.main.HomeMenu;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.control.core.main.PhotoSelectedActivity;
import com.huawei.hwebgappstorepad.control.core.setting.AccountSteps;
import com.huawei.hwebgappstorepad.model.entity.forum.PhotoGridItem;
import com.huawei.hwebgappstorepad.view.ClipImageLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * NATIVE graphics mode gives decoded pictures real bitmaps, which assertShowsBitmap relies on for
 * covers and thumbnails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumCategoryFragmentTest {

    private final StartDriver driver = new StartDriver();

    /**
     * Set only once a test has built the album screen. It stays null when a test fails before that
     * point, which is why stopServer checks it.
     */
    private ActivityController<PhotoSelectedActivity> albums;

    @Before
    public void startServer() throws Exception {
        driver.startServer();
    }

    @After
    public void stopServer() {
        if (albums != null) {
            // The album screen is paused, stopped and destroyed while the server is still running,
            // and only then is the server stopped.
            albums.pause().stop().destroy();
        }
        driver.stopServer();
    }

    /**
     * The feedback's album: the device's albums show with their covers, one opens on its photos, five of its six are
     * picked (a sixth is refused), seen large and handed back.
     */
    @Test
    public void anAlbumShowsItsPhotosAndHandsBackUpToFivePicked() throws Exception {
        MainActivity main = driver.launchToMain();
        // Row ids follow fill order, so the screenshot is id 0 and the six Camera pictures are ids
        // 1 to 6. The grid therefore shows two albums, and Camera's count reads "6".
        DeviceMediaStore.fill("Screenshots/splash-banner.png", "Camera/frame-gold.png", "Camera/frame-ruby.png",
                "Camera/frame-silver.png", "Camera/mall-banner1.png", "Camera/mall-banner2.png", "Camera/avatar-demo.png");
        AccountSteps.signIn(main);
        AccountSteps.tap(main, R.id.home_setting);
        AccountSteps.tap(main, R.id.setting_main_yjfk_layout);
        AccountSteps.tap(main, R.id.setting_suggest_suggest_ll);
        GridView slots = (GridView) AccountSteps.find(main, R.id.setting_suggest_gridview);
        // The slot's view is built straight from the adapter and its photo view clicked. The tap
        // on setting_photo that follows is what starts the album screen.
        slots.getAdapter().getView(0, null, slots).findViewById(R.id.setting_suggest_photo_iv).performClick();
        AccountSteps.tap(main, R.id.setting_photo);
        PhotoSelectedActivity photos = openCameraAlbum(main, "6");

        GridView photoGrid = (GridView) photos.findViewById(R.id.showthumbnail);
        // Thumbnails are laid out asynchronously, so the loop below runs only once all six
        // children exist.
        StartDriver.idleUntil(() -> photoGrid.getChildCount() == 6);
        for (int i = 0; i < 6; i++) {
            PhotoGridItem item = (PhotoGridItem) photoGrid.getChildAt(i);
            assertShowsBitmap(item.getmImageView());
            assertTrue(item.getClickPhotoView().isShown());
            item.getClickPhotoView().performClick();
        }
        // The sixth click is refused with this toast rather than being checked.
        assertEquals(photos.getString(R.string.forum_toast_prompt_photo), ShadowToast.getTextOfLatestToast());
        assertFalse(((PhotoGridItem) photoGrid.getChildAt(5)).isChecked());
        TextView preview = (TextView) photos.findViewById(R.id.previewAlbum);
        assertEquals(photos.getString(R.string.forum_preview_photos) + "(5)", preview.getText().toString());
        // The wait is measured from this wall-clock time, so the looper keeps running for over a
        // second before the preview is tapped.
        long picked5 = System.currentTimeMillis();
        StartDriver.idleUntil(() -> System.currentTimeMillis() - picked5 > 1000); // a user's next tap
        preview.performClick();
        StartDriver.idleUntil(() -> photos.findViewById(R.id.showMorebigphoto) != null);
        ViewPager pager = (ViewPager) photos.findViewById(R.id.showMorebigphoto);
        // The pager is built only when the preview is opened, and it must hold exactly the five
        // picked photos.
        assertEquals(5, pager.getAdapter().getCount());
        // Confirming waits until the first page has decoded its picture. The confirm button is
        // looked up in the pager's parent, which holds the top bar.
        StartDriver.idleUntil(() -> pager.getChildCount() > 0
                && ((ImageView) pager.getChildAt(0).findViewById(R.id.show_previewPhoto)).getDrawable() instanceof BitmapDrawable);
        ((View) pager.getParent()).findViewById(R.id.topbar_rightlayout_ll).performClick();

        StartDriver.idleUntil(photos::isFinishing);
        // Result code 1 carries the picks in the "Photos" extra. With the screenshot at id 0, the
        // first five Camera photos are ids 1 to 5, and id 6 was the refused sixth.
        assertEquals(1, shadowOf(photos).getResultCode());
        List<String> picked = shadowOf(photos).getResultIntent().getStringArrayListExtra("Photos");
        assertEquals(Arrays.asList(DeviceMediaStore.uri(1), DeviceMediaStore.uri(2), DeviceMediaStore.uri(3),
                DeviceMediaStore.uri(4), DeviceMediaStore.uri(5)), picked);
    }

    /** The avatar's album: another album chosen from the list, a tap on its photo opens it to be cropped, and the crop is handed back. */
    @Test
    public void anAvatarPhotoTappedInTheAlbumOpensForCropping() throws Exception {
        MainActivity main = driver.launchToMain();
        // One screenshot and two Camera pictures, so the Camera album's count reads "2".
        DeviceMediaStore.fill("Screenshots/splash-banner.png", "Camera/frame-gold.png", "Camera/frame-ruby.png");
        AccountSteps.signIn(main);
        AccountSteps.tap(main, R.id.home_setting);
        AccountSteps.tap(main, R.id.setting_user_rl);
        AccountSteps.tap(main, R.id.setting_photos_select);
        PhotoSelectedActivity photos = openCameraAlbum(main, "2");

        // The album name label opens a popup list of every album. That popup is fetched below as
        // the application's latest popup window.
        TextView otherAlbums = (TextView) photos.findViewById(R.id.albumname);
        assertTrue(otherAlbums.isShown() && otherAlbums.length() > 0);
        otherAlbums.performClick();
        ListView albumList = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.photonemelist);
        StartDriver.idleUntil(() -> albumList.getChildCount() == 2);
        View screenshots = albumRow(albumList, R.id.showallphotolistname, "Screenshots");
        assertShowsBitmap((ImageView) screenshots.findViewById(R.id.showphoto));
        // The item click passes the row's list position, so the grid switches to the Screenshots
        // album, which has one photo.
        albumList.performItemClick(screenshots, albumList.getPositionForView(screenshots), 0);

        GridView photoGrid = (GridView) photos.findViewById(R.id.showthumbnail);
        StartDriver.idleUntil(() -> photoGrid.getChildCount() == 1);
        PhotoGridItem item = (PhotoGridItem) photoGrid.getChildAt(0);
        // On this path the pick box is hidden, and a single tap on the image opens the crop view
        // instead.
        assertFalse(item.getClickPhotoView().isShown());
        long opened = System.currentTimeMillis();
        StartDriver.idleUntil(() -> System.currentTimeMillis() - opened > 1000); // a user's next tap
        item.getmImageView().performClick();

        StartDriver.idleUntil(() -> photos.findViewById(R.id.clipImageLayout) != null);
        ClipImageLayout crop = (ClipImageLayout) photos.findViewById(R.id.clipImageLayout);
        // The zoom view must be laid out, with a width above zero, before its drawable is checked.
        StartDriver.idleUntil(() -> crop.getmZoomImageView().getWidth() > 0);
        assertNotNull(crop.getmZoomImageView().getDrawable());
        photos.findViewById(R.id.setting_photos_use).performClick();
        StartDriver.idleUntil(photos::isFinishing);
        // Confirming the crop finishes the screen with result code 13 and a data URI.
        assertEquals(13, shadowOf(photos).getResultCode());
        assertNotNull(shadowOf(photos).getResultIntent().getData());
    }

    /** Back on the album list, the album screen's first page, closes the album screen; its title shows at its size on a density-2 screen. */
    @Test
    @Config(qualifiers = "+xhdpi")
    public void backOnTheAlbumListClosesTheAlbumScreen() throws Exception {
        // "+xhdpi" adds density 2 to the class qualifiers. The title's text size below is
        // therefore the dimension resource in pixels at that density, within 0.5 px.
        MainActivity main = driver.launchToMain();
        DeviceMediaStore.fill("Camera/frame-gold.png");
        AccountSteps.signIn(main);
        AccountSteps.tap(main, R.id.home_setting);
        AccountSteps.tap(main, R.id.setting_user_rl);
        AccountSteps.tap(main, R.id.setting_photos_select);
        // This test stays on the album list, so the captured intent is replayed here rather than
        // through openCameraAlbum.
        albums = Robolectric.buildActivity(PhotoSelectedActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup();
        PhotoSelectedActivity photos = albums.get();
        View screen = photos.getWindow().getDecorView();
        StartDriver.idleUntil(() -> HomeMenu.text(screen, photos.getString(R.string.forum_ablum_name)) != null);
        assertEquals(photos.getResources().getDimension(R.dimen.defualt_textsize_1),
                HomeMenu.text(screen, photos.getString(R.string.forum_ablum_name)).getTextSize(), 0.5f);
        photos.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Only ACTION_DOWN is dispatched, and the screen must already be finishing.
        assertTrue(photos.isFinishing());
    }

    /** Launches the album screen the app asked for, checks the Camera album's cover and count, and opens it. */
    private PhotoSelectedActivity openCameraAlbum(MainActivity main, String count) {
        // Takes the intent the main screen started for a result, builds the album screen from it
        // and keeps its controller in albums for tear-down.
        Intent albumIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        albums = Robolectric.buildActivity(PhotoSelectedActivity.class, albumIntent).setup();
        PhotoSelectedActivity photos = albums.get();
        GridView albumGrid = (GridView) photos.findViewById(R.id.album_gridview);
        // Both callers fill a Screenshots album and a Camera album, so the grid waits for two
        // entries.
        StartDriver.idleUntil(() -> albumGrid.getChildCount() == 2);
        View camera = albumRow(albumGrid, R.id.classificationalbum_name, "Camera");
        // The count is compared as the shown text, e.g. "6" for six Camera pictures.
        assertEquals(count, ((TextView) camera.findViewById(R.id.classificationalbum_number)).getText().toString());
        assertShowsBitmap((ImageView) camera.findViewById(R.id.classificationalbum_showonw));
        albumGrid.performItemClick(camera, albumGrid.getPositionForView(camera), 0);
        // The album's thumbnail grid is created after the click, so the caller receives the screen
        // only once it exists.
        StartDriver.idleUntil(() -> photos.findViewById(R.id.showthumbnail) != null);
        return photos;
    }

    /**
     * Searches only the children currently laid out, not every adapter item. An absent album fails
     * the test with its name.
     */
    private static View albumRow(AbsListView list, int nameId, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(nameId)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no album " + name);
    }

    private static void assertShowsBitmap(ImageView view) {
        // The cast requires a BitmapDrawable, so this checks both the drawable's type and that it
        // holds a bitmap.
        assertNotNull(((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    /**
     * The device's media store: pictures of the stand-in server's files saved in the device's picture folders, one
     * album (bucket) per folder; it answers the album screens' query and opens a picture for its thumbnail.
     */
    public static class DeviceMediaStore extends ContentProvider {

        /**
         * Each row is display name, path, longitude (null), id (its index), bucket id and bucket
         * name, in the order of the columns list in query.
         */
        private static final List<Object[]> rows = new ArrayList<>();

        /**
         * A picture's id is its row index, e.g. uri(3) ends in "/3".
         */
        static String uri(int id) {
            return MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + id;
        }

        /** Saves each of the stand-in server's pictures named ("Folder/file.png") in that picture folder. */
        static void fill(String... pictures) throws Exception {
            // Clearing restarts ids at 0 for each test's pictures.
            rows.clear();
            for (String name : pictures) {
                File picture = add(name);
                picture.getParentFile().mkdirs();
                // The source file is found by base name alone, so the folder part of a name only
                // decides the picture's album.
                Files.copy(new File("stubs/server/files", picture.getName()).toPath(), picture.toPath());
            }
            // The provider is registered under MediaStore.AUTHORITY after the rows are filled, so
            // the app's media queries reach it.
            Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        }

        private static File add(String name) {
            File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
            String folder = picture.getParentFile().getName();
            // The bucket id is the folder name's hashCode, so every picture in "Camera" shares one
            // bucket.
            rows.add(new Object[] {picture.getName(), picture.getAbsolutePath(), null, rows.size(), folder.hashCode(), folder});
            return picture;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The projection may name only these six columns. Each projected column is mapped to
            // its slot in a row through this list.
            List<String> columns = Arrays.asList(MediaStore.Images.ImageColumns.DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.LONGITUDE,
                    MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.BUCKET_ID,
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            // Selection, arguments and sort order are not applied, so every row comes back in the
            // order it was added, with only the asked-for columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row[columns.indexOf(projection[i])];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The URI's last segment is the row index, e.g. ".../2" opens the third picture's file
            // in the requested mode.
            Object[] row = rows.get(Integer.parseInt(uri.getLastPathSegment()));
            return ParcelFileDescriptor.open(new File((String) row[1]), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // A saved picture becomes a row named "saved<N>.jpg" directly in the Pictures folder,
            // with no file written. After seven pictures it is "saved7.jpg" with id 7.
            add("saved" + rows.size() + ".jpg");
            return Uri.parse(uri(rows.size() - 1));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is ever removed or changed, so both delete and update report 0 rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
