/*
 * Runs the junk-clean flow on Robolectric's external storage. Seeded files of 1000 to 5000 bytes,
 * plus a deeper 6000-byte file in one test, are scanned by JunkCleanActivity. It then shows
 * JunkScanResultFragment, or on an empty storage goes straight to DoneResultActivity. Helpers
 * start the screen and poll the looper until either outcome appears, press clean and wait for the
 * result intent, and format sizes as the screen does. Group contents and the selected total are
 * read from the JunkManager singleton, and then the tests check which files the clean removed.
 */
package com.teltator.explorer.clean.files.manager.app.ui.junkclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.app.ui.cleanresult.DoneResultActivity;
import com.teltator.explorer.clean.files.manager.app.ui.junkclean.junkscanresult.JunkScanResultFragment;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkItem;
import com.teltator.explorer.clean.files.manager.junk.JunkManager;
import com.teltator.explorer.clean.files.manager.junk.gallery.GalleryThumbJunk;
import com.teltator.explorer.clean.files.manager.junk.scanner.apk.ObsoleteApkItem;
import com.teltator.explorer.clean.files.manager.junk.tmplog.TmpLogJunk;
import com.teltator.explorer.clean.files.manager.scan.appcache.LeftoverCacheItem;
import com.teltator.explorer.clean.files.manager.utils.SizeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * JunkCleanActivity -> JunkScanFragment (every scanner) -> JunkScanResultFragment -> clean -> DoneResultActivity,
 * on a seeded external storage and on an empty one.
 */
@RunWith(RobolectricTestRunner.class)
public class JunkCleanTest {

    /**
     * Set by seedJunk and kept so each test can check afterwards whether every seeded file still
     * exists.
     */
    private File tmp, log, thumb, apk, cache;

    // each test is a fresh install: the background services of an earlier test in this JVM leave values
    // under the hidden key "" in the shared preferences, which Robolectric keeps cached between tests
    @org.junit.Before
    @org.junit.After
    public void freshPreferences() throws InterruptedException {
        com.teltator.explorer.clean.files.manager.AppRestart.freshPreferences();
    }


    /**
     * Parent folders are created first, then size zero bytes are written, so the file's length is
     * exactly size and each group total can be predicted.
     */
    private static File seed(String path, int size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private void seedJunk() throws Exception {
        // The sizes are all different and add up to 15000, so a group's total shows which files it
        // counted.
        tmp = seed("a/b/x.tmp", 1000);
        log = seed("logs/y.log", 2000);
        thumb = seed("DCIM/.thumbnails/t1.jpg", 3000);
        apk = seed("Download/old.apk", 4000);
        cache = seed("Android/data/com.other.app/cache/c.bin", 5000);
    }

    private static void idleUntil(BooleanSupplier done) throws Exception {
        // Up to 400 rounds of 100 ms looper time plus 20 ms of real sleep: about 40 s simulated
        // and 8 s real. The sleep lets scan threads progress between idles. On timeout it returns
        // quietly, so callers assert afterwards.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static JunkCleanActivity startJunkClean() throws Exception {
        JunkCleanActivity activity = Robolectric.buildActivity(JunkCleanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), JunkCleanActivity.class)).setup().get();
        // Either outcome ends the wait: a non-empty scan adds the result fragment, an empty one
        // starts the result page at once. peek leaves the intent queued for the test to read.
        idleUntil(() -> resultFragment(activity) != null || shadowOf(activity).peekNextStartedActivity() != null);
        return activity;
    }

    private static Fragment resultFragment(JunkCleanActivity activity) {
        // Null while scanning, or when an empty scan skipped the list.
        return activity.getSupportFragmentManager().findFragmentByTag(JunkScanResultFragment.TAG);
    }

    private static Intent cleanAndWait(JunkCleanActivity activity) throws Exception {
        // Needs the result fragment to be showing; otherwise getView is called on null and throws.
        resultFragment(activity).getView().findViewById(R.id.clean_btn).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // get, unlike the peek in the wait, removes the intent so it is not seen again.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String sizeText(long size) {
        // Joins number and unit with no space, the form the tests compare with the button text and
        // the size extra.
        String[] parts = SizeFormatter.formatSizeParts(size);
        return parts[0] + parts[1];
    }

    @Test
    public void scanListsEachGroupAndCleanDeletesTheCheckedItems() throws Exception {
        seedJunk();
        // 15000 bytes, the sum of the five seeded files.
        long all = 1000 + 2000 + 3000 + 4000 + 5000;
        JunkCleanActivity activity = startJunkClean();
        assertNotNull("non-empty scan shows the result list", resultFragment(activity));
        JunkManager manager = JunkManager.getInstance(activity);

        // APKs: the seeded APK with its size, unchecked (its app is not installed)
        List<JunkItem> apks = manager.getApkJunks();
        assertEquals(1, apks.size());
        assertTrue(apks.get(0) instanceof ObsoleteApkItem);
        assertEquals(apk.getAbsolutePath(), ((ObsoleteApkItem) apks.get(0)).path);
        assertEquals(4000, apks.get(0).getSize());
        assertFalse(apks.get(0).isSelected());
        // .tmp/.log: the hidden suffix "" matches every file to depth 4, all in one checked "tmp" item
        List<JunkItem> logs = manager.getLogJunks();
        assertEquals(1, logs.size());
        TmpLogJunk tmpItem = (TmpLogJunk) logs.get(0);
        assertEquals(5, tmpItem.paths.size());
        // The item's size is the full 15000, since all five paths belong to it.
        assertEquals(all, tmpItem.getSize());
        assertTrue(tmpItem.isSelected());
        // gallery thumbnails: the hidden folder name "" points at the storage root itself, checked
        List<JunkItem> thumbs = manager.getEmptyDirJunks();
        assertEquals(1, thumbs.size());
        assertTrue(thumbs.get(0) instanceof GalleryThumbJunk);
        assertEquals(all, thumbs.get(0).getSize());
        assertTrue(thumbs.get(0).isSelected());
        // external caches: the cache root (here the storage root) with the real size of its folders, unchecked
        List<JunkItem> caches = manager.getCacheJunks();
        assertEquals(1, caches.size());
        assertTrue(caches.get(0) instanceof LeftoverCacheItem);
        assertEquals(all, caches.get(0).getSize());
        assertFalse(caches.get(0).isSelected());
        // rule-database groups (ad cache, residual) stay empty: the database name is hidden and can't open
        assertEquals(0, manager.getTempJunks().size());
        assertEquals(0, manager.getResidualJunks().size());
        // the selected size counts the checked tmp item and the checked gallery item
        assertEquals(2 * all, manager.getTotalSize());
        TextView cleanButton = resultFragment(activity).getView().findViewById(R.id.clean_btn);
        assertTrue(cleanButton.isEnabled());
        // The button ends with a space and the formatted 30000 bytes.
        assertTrue(cleanButton.getText().toString().endsWith(" " + sizeText(2 * all)));

        Intent done = cleanAndWait(activity);
        assertNotNull(done);
        assertEquals(DoneResultActivity.class.getName(), done.getComponent().getClassName());
        // The result page gets the same formatted 30000 bytes as its size extra.
        assertEquals(sizeText(2 * all), done.getStringExtra(StringDecoder.decode("")));
        // the checked gallery item is the storage root: every seeded file goes, the unchecked APK with it
        for (File file : new File[] {tmp, log, thumb, apk, cache}) {
            assertFalse(file + " deleted", file.exists());
        }
        assertFalse(Environment.getExternalStorageDirectory().exists());
    }

    @Test
    public void uncheckedGroupKeepsItsFiles() throws Exception {
        seedJunk();
        // At depth 5 it lies beyond the tmp scan, so only the gallery item, rooted at the storage
        // root, covers it.
        File deep = seed("d1/d2/d3/d4/d5/deep.bin", 6000); // below the tmp scan's depth 4, inside the gallery root
        JunkCleanActivity activity = startJunkClean();
        RecyclerView list = resultFragment(activity).getView().findViewById(R.id.list);
        // Scrolling, idling and a manual measure and layout make the last group's row an attached
        // child the loop below can find.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1); // the gallery group is the last one
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        String galleryTitle = activity.getString(R.string.junkscan_title_empty_dir);
        View galleryCheck = null;
        // Only attached rows are searched; hasText looks through each row's descendants for the
        // gallery title.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (hasText(row, galleryTitle)) galleryCheck = row.findViewById(2131362150);
        }
        assertNotNull("gallery group row", galleryCheck);
        galleryCheck.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JunkManager manager = JunkManager.getInstance(activity);
        assertFalse(manager.getEmptyDirJunks().get(0).isSelected());
        long depth4 = 1000 + 2000 + 3000 + 4000 + 5000;
        // With the gallery item unchecked, the total falls to the tmp item's 15000, and deep.bin's
        // 6000 is not in it.
        assertEquals(depth4, manager.getTotalSize());

        Intent done = cleanAndWait(activity);
        assertEquals(sizeText(depth4), done.getStringExtra(StringDecoder.decode("")));
        for (File file : new File[] {tmp, log, thumb, apk, cache}) {
            // The five files still go, because the checked tmp item lists all five paths.
            assertFalse(file + " deleted", file.exists());
        }
        assertTrue("file outside every checked item stays", deep.exists());
    }

    @Test
    public void emptyStorageEndsInResultPageWithNothingFreed() throws Exception {
        // Nothing is seeded in this test, so the scan finds nothing and the list is skipped.
        JunkCleanActivity activity = startJunkClean();
        assertNull(resultFragment(activity));
        Intent done = shadowOf(activity).getNextStartedActivity();
        assertNotNull(done);
        assertEquals(DoneResultActivity.class.getName(), done.getComponent().getClassName());
        // With nothing freed, the size extra is an empty string rather than a formatted zero.
        assertEquals("", done.getStringExtra(StringDecoder.decode("")));
        assertEquals(0, JunkManager.getInstance(activity).getTotalSize());
        assertTrue(activity.isFinishing());
    }

    private static boolean hasText(View view, String text) {
        // contentEquals compares the CharSequence directly, so a text that is not a plain String
        // still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            // Depth-first over the children, returning at the first match.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
