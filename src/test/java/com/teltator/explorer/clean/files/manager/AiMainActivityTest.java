/*
 * Drives AiMainActivity under Robolectric against a MediaStore files table held in an in-memory
 * SQLite database and against files written to the shadow external storage. Each test starts the
 * dashboard through startMain, which registers the storage volume and the app's uid package, then
 * runs the activity through setup and steps the main looper. Screens the dashboard starts are read
 * back with landing, which plays through the permission screen when it comes first. waitFor and
 * frames step the looper in fixed slices so background loads and the drawer's slide can finish;
 * the media test must register the provider before it seeds any rows.
 */
package com.teltator.explorer.clean.files.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.manager.file.ftp.ui.FtpServerActivity;
import com.manager.file.similar.SimilarActivity;
import com.manager.file.uinew.BrowseDetailActivity;
import com.manager.file.uinew.UserAppActivity;
import com.teltator.explorer.clean.files.manager.app.ui.appmgr.AppMgrActivity;
import com.teltator.explorer.clean.files.manager.app.ui.boost.BoostActivity;
import com.teltator.explorer.clean.files.manager.app.ui.cool.CoolerActivity;
import com.teltator.explorer.clean.files.manager.app.ui.junkclean.JunkCleanActivity;
import com.teltator.explorer.clean.files.manager.app.ui.largefile.BigFileActivity;
import com.teltator.explorer.clean.files.manager.app.ui.permission.PermissionUI;
import com.teltator.explorer.clean.files.manager.app.ui.permissionguide.NotificationCleanGuideActivity;
import com.teltator.explorer.clean.files.manager.app.ui.privatePhoto.ui.SafePhotoMainActivity;
import com.teltator.explorer.clean.files.manager.app.ui.saver.BatterySaverActivity;
import com.teltator.explorer.clean.files.manager.app.ui.settings.AppSettingsActivity;
import com.teltator.explorer.clean.files.manager.push.NewsTipDialog;
import com.teltator.explorer.clean.files.manager.safe.SecurityActivity;
import com.teltator.explorer.clean.files.manager.settings.AppSettings;
import com.teltator.explorer.clean.files.manager.widget.ui.PFWidgetSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The main dashboard: its layout, figures and recent files over a seeded external storage and
 * MediaStore, the drawer, every tile and the `target` extra.
 */
@RunWith(RobolectricTestRunner.class)
public class AiMainActivityTest {

    /**
     * The Robolectric application for this test; its content resolver and package manager are the
     * same ones the activity under test sees.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** The MediaStore files table, answering the query-args Bundle as the media provider does. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Made afresh in onCreate, so the files table starts empty for each test that registers
         * the provider.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so nothing seeded here outlives the
            // provider.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                    + " _size INTEGER, date_modified INTEGER)");
            return true;
        }

        /**
         * Turns the query-args Bundle into SQLite clauses: the sort column plus its direction
         * becomes ORDER BY, limit and offset become the LIMIT string, and selection and its args
         * pass straight through. For example, sort columns {date_modified}, direction descending,
         * limit 2 and no offset give order "date_modified DESC" and limit "2 OFFSET 0".
         */
        @Override
        public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
            String[] sort = args.getStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS);
            // Only the first sort column is used; any direction other than descending, including a
            // missing one that getInt reads as 0, sorts ascending.
            String order = sort == null ? null : sort[0]
                    + (args.getInt(ContentResolver.QUERY_ARG_SORT_DIRECTION) == ContentResolver.QUERY_SORT_DIRECTION_DESCENDING ? " DESC" : " ASC");
            // SQLite accepts "n OFFSET m" as the limit clause. Without a limit key the query has
            // no bound, and a missing offset reads as 0.
            String limit = args.containsKey(ContentResolver.QUERY_ARG_LIMIT)
                    ? args.getInt(ContentResolver.QUERY_ARG_LIMIT) + " OFFSET " + args.getInt(ContentResolver.QUERY_ARG_OFFSET) : null;
            return db.query("files", projection, args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
                    args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS), null, null, order, limit);
        }

        /**
         * The string-based query form goes to the same table without any rewriting.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id becomes the last path segment of the returned uri.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("files", null, values)));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Rows are never removed here, and callers always see 0 rows affected.
         */
        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Advances the paused main looper's clock by millis and runs each task that falls due in that
     * span.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Steps the main looper until the work the app handed to its background threads is back. */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 30 ms of real sleep plus 50 ms of looper time, about 3 s of wall
        // time and 5 s of looper time. It returns without failing when done never holds, so the
        // next assertion reports it.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(30);
            idle(50);
        }
    }

    /** The drawer slides on the draw passes of a second's frames, which Robolectric does not draw. */
    private static void frames(DrawerLayout drawer) {
        // 60 steps of 16 ms cover about 960 ms. computeScroll advances the drawer's settling slide
        // by one step each time.
        for (int i = 0; i < 60; i++) {
            idle(16);
            drawer.computeScroll();
        }
    }

    /**
     * Writes a 4-byte file at relativePath under external storage, then inserts a files row with
     * its path, name, size 4 and the given modification time in seconds, so the disk and the
     * provider agree.
     */
    private void seedMedia(String relativePath, long modifiedSeconds) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        // The folders do not exist yet in the fresh storage directory; mkdirs creates the whole
        // chain.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Files.FileColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Files.FileColumns.SIZE, file.length());
        values.put(MediaStore.Files.FileColumns.DATE_MODIFIED, modifiedSeconds);
        // The insert goes through the resolver, so it reaches MediaProvider only once the provider
        // is registered under the media authority.
        context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
    }

    /** The intent SplashActivity hands on by default: its extras under the keys the app computes. */
    private Intent mainIntent() {
        return new Intent(context, AiMainActivity.class).putExtra(StringDecoder.decode(""), "");
    }

    /**
     * setup runs create, start, resume and the first layout; the following 100 ms of looper time
     * lets work posted from onCreate run before the test looks at views.
     */
    private AiMainActivity startMain(Intent intent) {
        // the device knows which package runs under the app's uid (Environment.isExternalStorageManager asks)
        org.robolectric.shadows.ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
        shadowOf(context.getPackageManager()).setPackagesForUid(android.os.Process.myUid(), context.getPackageName());
        ActivityController<AiMainActivity> controller = Robolectric.buildActivity(AiMainActivity.class, intent).setup();
        idle(100);
        return controller.get();
    }

    /**
     * The screen a click (or start) leads to: where the app asks for permissions first, the
     * permission screen is started and its answer returns to the dashboard, which then starts it.
     */
    private String landing(Activity from) {
        // Each call pops one started intent, so the second call, made after PermissionUI has run,
        // reads what the dashboard started once the answer came back.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next != null && PermissionUI.class.getName().equals(next.getComponent().getClassName())) {
            // Running the permission screen through setup is what produces its answer; 100 ms of
            // looper time then lets the dashboard act on it.
            Robolectric.buildActivity(PermissionUI.class, next).setup();
            idle(100);
            next = shadowOf(from).getNextStartedActivity();
        }
        // null means nothing was started, as expected for a plain dashboard start.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void dashboardShowsFullLayoutRecentMediaAndDrawer() throws Exception {
        // Registered first, because seedMedia inserts through the resolver.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Dates in seconds: old.jpg 1 600 000 000, clip.mp4 1 700 000 000, new.png 1 700 000 500
        // and the pdf 1 700 000 900. The pdf is newest but not media, so the two recent slots are
        // meant for new.png and clip.mp4.
        seedMedia("DCIM/Camera/old.jpg", 1_600_000_000L);
        seedMedia("Movies/clip.mp4", 1_700_000_000L);
        seedMedia("Pictures/new.png", 1_700_000_500L);
        seedMedia("Documents/newest.pdf", 1_700_000_900L);
        // An installed package gives the app-clear list a candidate, yet the list is still
        // expected to be empty below.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.whatsapp";
        shadowOf(context.getPackageManager()).installPackage(installed);

        AiMainActivity activity = startMain(mainIntent());

        // the full layout: cleaning tools shown, the plain clean / app manager tiles hidden
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_phone_boost).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_cpu_cooler).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.linear_clean).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.linear_app_manager).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_notification_cleaner).getVisibility());
        assertEquals(activity.getString(2131886602),
                ((TextView) activity.findViewById(R.id.home_scan_status_tv)).getText().toString());

        // recent media: the two newest pictures/videos (the newer pdf is no media) are loaded
        View iv1 = activity.findViewById(R.id.files_recent_file_iv1);
        View iv2 = activity.findViewById(R.id.files_recent_file_iv2);
        // Glide tags a view once it attaches a load target to it, so the tag shows a load was
        // started for that slot; waitFor polls until the second slot has one.
        waitFor(() -> iv2.getTag(R.id.glide_custom_view_target_tag) != null);
        assertNotNull(iv1.getTag(R.id.glide_custom_view_target_tag));
        assertNotNull(iv2.getTag(R.id.glide_custom_view_target_tag));

        // the app-clear list: its package-to-folder map has hidden keys, so no installed app is in it
        RecyclerView appClear = activity.findViewById(R.id.recyclerView_app_clear);
        assertEquals(0, appClear.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_more_tools).getVisibility());

        // the drawer opens from its button and closes from "home"
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        activity.findViewById(R.id.img_drawer).performClick();
        // Without these steps the drawer would stay partly open and isDrawerVisible would not
        // reflect the finished slide.
        frames(drawer);
        assertTrue(drawer.isDrawerVisible(Gravity.START));
        activity.findViewById(R.id.linear_home).performClick();
        frames(drawer);
        assertFalse(drawer.isDrawerVisible(Gravity.START));
    }

    @Test
    public void everyTileLandsOnItsScreen() throws Exception {
        // LinkedHashMap keeps the listed order, so tiles are clicked and checked one by one in
        // that order.
        Map<Integer, Class<?>> routes = new LinkedHashMap<>();
        routes.put(R.id.action_browse, BrowseActivity.class);
        routes.put(R.id.linear_browse, BrowseActivity.class);
        routes.put(R.id.main_anim, JunkCleanActivity.class);
        routes.put(R.id.linear_clean, JunkCleanActivity.class);
        routes.put(R.id.linear_large_file, BigFileActivity.class);
        routes.put(R.id.linear_safe_photo, SafePhotoMainActivity.class);
        routes.put(R.id.linear_duplicate_photo, SimilarActivity.class);
        routes.put(R.id.linear_transfer_pc, FtpServerActivity.class);
        routes.put(R.id.linear_phone_boost, BoostActivity.class);
        routes.put(R.id.linear_battery_saver, BatterySaverActivity.class);
        routes.put(R.id.linear_cpu_cooler, CoolerActivity.class);
        routes.put(R.id.linear_security, SecurityActivity.class);
        routes.put(R.id.drawer_security, SecurityActivity.class);
        routes.put(R.id.linear_set_up, AppSettingsActivity.class);
        routes.put(R.id.super_pic_txt, BrowseDetailActivity.class);
        routes.put(R.id.super_video_txt, BrowseDetailActivity.class);
        routes.put(R.id.super_audio_txt, BrowseDetailActivity.class);
        routes.put(R.id.super_file_doc, BrowseDetailActivity.class);
        routes.put(R.id.super_file_download, BrowseDetailActivity.class);
        routes.put(R.id.files_recent_file_layout, BrowseDetailActivity.class);
        routes.put(R.id.files_recent_file_iv1, BrowseDetailActivity.class);
        routes.put(R.id.super_file_apps, UserAppActivity.class);
        // the notification listener is not enabled yet: the guide comes first
        routes.put(R.id.linear_notification_cleaner, NotificationCleanGuideActivity.class);
        routes.put(R.id.img_more, PFWidgetSettingActivity.class);
        routes.put(R.id.linear_app_manager, AppMgrActivity.class);

        AiMainActivity activity = startMain(mainIntent());
        // The plain start must open nothing, or landing would report that screen against the first
        // tile.
        assertNull(landing(activity));
        for (Map.Entry<Integer, Class<?>> route : routes.entrySet()) {
            // The resource entry name labels each assertion, so a failure says which tile went
            // wrong.
            String name = activity.getResources().getResourceEntryName(route.getKey());
            View tile = activity.findViewById(route.getKey());
            assertNotNull(name, tile);
            tile.performClick();
            idle(100);
            // landing consumes the started intent, so the next tile is checked against an empty
            // queue.
            assertEquals(name, route.getValue().getName(), landing(activity));
        }

        // the news image comes from a server that has not answered yet: the dialog closes meanwhile, and the
        // load that fails after that touches no view
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The news JSON is stored under the app's hidden settings key, with image_url pointing
            // at the loopback address and the port the silent socket was given.
            AppSettings.getInstance().setString(StringDecoder.decode(""), "{\"title\":\"t\",\"content\":\"c\",\"image_url\":\"http://"
                    + silent.getInetAddress().getHostAddress() + ":" + silent.getLocalPort() + "/news.png\",\"local_image_path\":\"\",\"url\":\"\"}");
            activity.findViewById(R.id.news_btn).performClick();
            idle(100);
            NewsTipDialog news = null;
            // The dialog is found among the activity's fragments by type; if there were several,
            // the last one listed would be used.
            for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof NewsTipDialog) news = (NewsTipDialog) fragment;
            }
            assertNotNull(news);
            news.requireView().findViewById(R.id.tv_close).performClick();
            idle(100);
            // Once closed, the dialog fragment is no longer attached to the activity.
            assertFalse(news.isAdded());
        }
        // Closing the socket at the end of the try block ends the pending load. The real sleep and
        // the looper time let that outcome reach the main thread inside this test, so any view
        // access after close would surface here.
        Thread.sleep(500);
        idle(100);
    }

    /**
     * The `target` extra: its key and every target name it is compared with are hidden strings
     * (""), so no named target can match; any non-empty target takes the default route to the
     * booster, an empty one opens nothing.
     */
    @Test
    public void targetExtraTakesDefaultRouteOnly() {
        AiMainActivity withTarget = startMain(new Intent(context, AiMainActivity.class)
                .putExtra(StringDecoder.decode(""), "any target"));
        assertEquals(BoostActivity.class.getName(), landing(withTarget));

        AiMainActivity again = startMain(mainIntent());
        // onNewIntent is called directly on the running activity, as a new launch into its task
        // would deliver the intent.
        again.onNewIntent(new Intent(context, AiMainActivity.class).putExtra(StringDecoder.decode(""), "other"));
        idle(100);
        assertEquals(BoostActivity.class.getName(), landing(again));
        // mainIntent carries an empty target, which must start nothing.
        again.onNewIntent(mainIntent());
        idle(100);
        assertNull(landing(again));
    }
}
