package com.teltator.explorer.clean.files.manager.app.ui.privatePhoto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.common.PrefsUtils;
import com.teltator.explorer.clean.files.manager.scan.model.FileCleaner;
import com.teltator.explorer.clean.files.manager.scan.model.FileGroup;
import com.teltator.explorer.clean.files.manager.scan.model.ScanFile;

import com.teltator.explorer.clean.files.manager.AppRestart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The safe room (FileCleaner hide/restore, SafePhotoMainActivity with its SafePhotoFragment tabs) over a
 * seeded gallery of two images and a video on external storage, with their MediaStore rows.
 */
@RunWith(RobolectricTestRunner.class)
public class SafePhotoTest {

    /** The part of MediaStore the safe room reads and deletes: images and video rows by _data. */
    public static class MediaProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            for (String table : new String[]{"images", "video"}) {
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, date_modified INTEGER)");
            }
            return true;
        }

        private static String table(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query(table(uri), projection, selection, args, null, null, null);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(table(uri), selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(table(uri), values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private Context context;
    private File camera;


    @Before
    public void setUp() throws Exception {
        AppRestart.awaitStartup();
        context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        assertTrue(camera.mkdirs());
        // FileCleaner is a process singleton: start each test from a fresh process' state
        Field instance = FileCleaner.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private String seed(String name, Uri table) throws Exception {
        File file = new File(camera, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        context.getContentResolver().insert(table, values);
        return file.getAbsolutePath();
    }

    private int rows(Uri table, String path) {
        try (Cursor c = context.getContentResolver().query(table, null,
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            return c.getCount();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private SafePhotoMainActivity openSafeRoom() throws Exception {
        SafePhotoMainActivity activity = Robolectric.buildActivity(SafePhotoMainActivity.class,
                new Intent(context, SafePhotoMainActivity.class)).setup().get();
        // LoadPhotosTask runs on the AsyncTask pool and posts its result to the main looper
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            idle();
        }
        return activity;
    }

    private static View firstTab(SafePhotoMainActivity activity) {
        return activity.getSupportFragmentManager().getFragments().get(0).getView();
    }

    @Test
    public void emptyRoomThenAddTwoThenRestoreOne() throws Exception {
        // The promo flag of the safe room lives under the hidden key "" of the hidden prefs file "", where
        // AppSettings keeps other values (the first-run time, a Long): a previous run that left the promo flag
        // there (PrefsUtils.setEnabled) is what lets SafePhotoFragment read it as a boolean.
        PrefsUtils.setEnabled(false);

        SafePhotoMainActivity empty = openSafeRoom();
        View emptyTab = firstTab(empty);
        RecyclerView emptyList = emptyTab.findViewById(R.id.photo_group_list);
        assertEquals(0, emptyList.getAdapter().getItemCount());
        assertEquals(View.GONE, emptyTab.findViewById(R.id.tab_icon).getVisibility());
        assertEquals(View.GONE, emptyTab.findViewById(R.id.title_text).getVisibility());
        assertEquals(View.VISIBLE, emptyTab.findViewById(R.id.promo_container).getVisibility());
        assertEquals(View.VISIBLE, emptyTab.findViewById(R.id.scan_images).getVisibility());
        empty.finish();

        String photo = seed("photo_1.jpg", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        String other = seed("photo_2.jpg", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        String video = seed("clip_1.mp4", MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        FileCleaner cleaner = FileCleaner.getInstance();

        // The add screen lists the gallery through queryImages(), which reads its columns by hidden names:
        // getColumnIndex("") is -1, so the gallery list stops here.
        try {
            cleaner.queryImages();
            fail("gallery read through a hidden column name");
        } catch (RuntimeException expected) {
        }

        // What the add screen's MoveTask hands over: the gallery rows with the type the code gives them.
        String type = StringDecoder.decode("");
        List<ScanFile> picked = Arrays.asList(new ScanFile(photo, type, 0), new ScanFile(video, type, 0));
        assertEquals(2, cleaner.moveToTrash(picked));
        assertFalse(new File(photo).exists());
        assertFalse(new File(video).exists());
        assertTrue(new File(other).exists());
        assertEquals(0, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo));
        assertEquals(1, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, other));
        // the hidden type sends the video down the image branch: its rows are deleted from the image table,
        // so its video row stays
        assertEquals(1, rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video));

        // the safe room shows both, in one group under their old folder
        SafePhotoMainActivity activity = openSafeRoom();
        View tab = firstTab(activity);
        RecyclerView list = tab.findViewById(R.id.photo_group_list);
        assertEquals(1, list.getAdapter().getItemCount());
        List<FileGroup> groups = cleaner.getScannedFiles();
        assertEquals(1, groups.size());
        assertEquals(2, groups.get(0).files.size());
        assertTrue(groups.get(0).directory.endsWith(camera.getAbsolutePath()));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tab_icon).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.promo_container).getVisibility());

        // restore one: the code strips a 5-character hiding suffix that is hidden ("") here, so the file leaves
        // the safe room but lands at its path less its last 5 characters, and no MediaStore row comes back
        ScanFile hidden = null;
        for (ScanFile f : groups.get(0).files) {
            if (f.path.endsWith("photo_1.jpg")) hidden = f;
        }
        assertNotNull(hidden);
        assertEquals(1, cleaner.restoreFromTrash(Arrays.asList(hidden)));
        assertFalse(new File(hidden.path).exists());
        assertTrue(new File(photo.substring(0, photo.length() - 5)).exists());
        assertFalse(new File(photo).exists());
        assertEquals(0, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo));
        assertEquals(1, cleaner.getScannedFiles().get(0).files.size());
    }
}
