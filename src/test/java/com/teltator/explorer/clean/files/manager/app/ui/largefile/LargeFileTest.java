/*
 * Drives the large-file screens under Robolectric against files created on emulated external
 * storage, waiting between steps on the shared LargeFileIndex singleton. Helpers create files
 * either in place or by renaming a finished temp file into place. Other helpers pump the main
 * looper while background work runs and find each pager tab by the tag FragmentPagerAdapter gives
 * it. The single test runs in order: empty storage, files moved in, a rescan, row contents and
 * totals, the sibling picture and video screens, the detail dialog, then delete. Each step relies
 * on the index state the previous one left.
 */
package com.teltator.explorer.clean.files.manager.app.ui.largefile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.app.ui.cleanresult.DoneResultActivity;
import com.teltator.explorer.clean.files.manager.data.largefile.LargeFileIndex;
import com.teltator.explorer.clean.files.manager.utils.SizeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;

/** BigFileActivity's five LargeFileFragment tabs over LargeFileIndex, FileDetailDialog, delete. */
@RunWith(RobolectricTestRunner.class)
public class LargeFileTest {

    /**
     * Creates the file directly at its final path and gives it its length with setLength, so it
     * has the wanted size without any bytes being written.
     */
    private static File seed(String path, long size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        return file;
    }

    /**
     * Builds the file outside external storage at full length, then renames it into place, so it
     * shows up there already complete; the assertTrue stops the test if the rename does not
     * happen.
     */
    private static File moveIn(String path, long size) throws Exception {
        File outside = File.createTempFile("large", null);
        try (RandomAccessFile out = new RandomAccessFile(outside, "rw")) {
            out.setLength(size);
        }
        File file = new File(Environment.getExternalStorageDirectory(), path);
        assertTrue(outside.renameTo(file));
        return file;
    }

    /**
     * Each pass advances the main looper by 100 ms of simulated time and sleeps 20 ms of real time
     * so background threads can progress. It gives up silently after 300 passes, so callers assert
     * the state themselves.
     */
    private static void idleUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static Fragment tab(BigFileActivity activity, int position) {
        // FragmentPagerAdapter tags each page fragment as android:switcher:<pager id>:<position>,
        // so a tab can be found without holding the adapter.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
    }

    private static RecyclerView list(BigFileActivity activity, int position) {
        return tab(activity, position).requireView().findViewById(R.id.M);
    }

    /**
     * Returns null instead of throwing while the page fragment or its view does not exist yet, so
     * it can be polled inside idleUntil.
     */
    private static RecyclerView pager(androidx.fragment.app.FragmentActivity activity, int pagerId, int position) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + position);
        return fragment == null || fragment.getView() == null ? null : fragment.requireView().findViewById(R.id.M);
    }

    private static BigFileActivity openAndWait(int expectedImages) throws Exception {
        BigFileActivity activity = Robolectric.buildActivity(BigFileActivity.class).setup().get();
        // Waits for index status 2, R.id.progress_view gone and the image tab (position 1) showing
        // the expected count, so the returned screen already has its lists filled.
        idleUntil(() -> LargeFileIndex.INSTANCE.getStatus().get() == 2
                && activity.findViewById(R.id.progress_view).getVisibility() == View.GONE
                && list(activity, 1).getAdapter().getItemCount() == expectedImages);
        return activity;
    }

    @Test
    public void tabsListFilesOfAtLeast2MbAndDeleteRemovesThem() throws Exception {
        // a storage with no large files: every tab empty
        seed("Movies/clip.mp4", 1024 * 1024);
        seed("Pictures/small.jpg", 100 * 1024);
        // 2097151 bytes is one byte under 2 MiB (2097152), the size the photo below has exactly;
        // together with the 1 MiB and 100 KiB files, this leaves every tab empty.
        seed("Download/short.pdf", 2097151);
        BigFileActivity empty = openAndWait(0);
        assertEquals(2, LargeFileIndex.INSTANCE.getStatus().get());
        Thread.sleep(200); // the index starts watching the storage once its scan is done
        for (int position = 0; position < 5; position++) {
            assertEquals("tab " + position, 0, list(empty, position).getAdapter().getItemCount());
        }

        // large files of several kinds arrive (moved in, as a finished download): DirectoryWatcher keeps the
        // index fresh, and the screen opened again lists them
        File video = moveIn("Movies/film.mp4", 5L * 1024 * 1024);
        File song = moveIn("Download/song.mp3", 4L * 1024 * 1024);
        File doc = moveIn("Download/book.pdf", 3L * 1024 * 1024);
        // Exactly 2097152 bytes; its being listed shows that the 2 MiB limit is inclusive.
        File photo = moveIn("Pictures/photo.jpg", 2097152);
        // Polls up to 200 times at 20 ms (about 4 s) until the watcher has put all four files into
        // the index's type-1 list, before the screen opens again.
        for (int i = 0; i < 200 && LargeFileIndex.INSTANCE.getSnapshot().getFilesByType().get(1).size() < 4; i++) {
            Thread.sleep(20);
        }
        BigFileActivity activity = openAndWait(4);
        // a second scan over the same storage counts each file once
        LargeFileIndex.INSTANCE.startScan();
        Thread.sleep(500);
        idleUntil(() -> LargeFileIndex.INSTANCE.getStatus().get() == 2);
        // Four, not eight: the rescan does not add the already indexed files a second time.
        assertEquals(4, LargeFileIndex.INSTANCE.getSnapshot().getStatsByType().get(1).getFileCount().get());

        // the extension rules are hidden: the dot is a hidden string, so a plain name has the extension ""
        // and "" is among the image extensions: every large file goes to the image tab (position 1)
        RecyclerView images = list(activity, 1);
        assertEquals(4, images.getAdapter().getItemCount());
        for (int position : new int[] {0, 2, 3, 4}) {
            assertEquals("tab " + position, 0, list(activity, position).getAdapter().getItemCount());
        }
        // Rows are expected largest first: 5, 4, 3, then 2 MiB.
        File[] bySize = {video, song, doc, photo};
        for (int i = 0; i < bySize.length; i++) {
            // The explicit measure and layout at the list's own size run a layout pass, so
            // findViewHolderForAdapterPosition finds a bound row at i instead of null.
            images.scrollToPosition(i);
            images.measure(View.MeasureSpec.makeMeasureSpec(images.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(images.getHeight(), View.MeasureSpec.EXACTLY));
            images.layout(images.getLeft(), images.getTop(), images.getRight(), images.getBottom());
            View row = images.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(bySize[i].getName(), ((TextView) row.findViewById(R.id.name)).getText().toString());
            assertEquals(SizeFormatter.formatSize(bySize[i].length()), ((TextView) row.findViewById(R.id.size)).getText().toString());
        }
        View imageTab = tab(activity, 1).requireView();
        // The tab shows the first part of the formatted sum 5 + 4 + 3 + 2 = 14 MiB (14680064
        // bytes).
        String imagesTotal = SizeFormatter.formatSizeParts(video.length() + song.length() + doc.length() + photo.length())[0];
        assertEquals(imagesTotal, ((TextView) imageTab.findViewById(R.id.d0)).getText().toString());

        // rows selected here refer to this list: the next snapshot, which the pictures screen's scan sends, drops them
        imageTab.findViewById(R.id.R).performClick();
        assertTrue(imageTab.findViewById(R.id.t).isEnabled());
        // the pictures screen opens on the image tab, the videos screen on the video tab, over the same index
        BigImageFileActivity pictures = Robolectric.buildActivity(BigImageFileActivity.class).setup().get();
        idleUntil(() -> pager(pictures, R.id.view_pager, 1) != null
                && pager(pictures, R.id.view_pager, 1).getAdapter().getItemCount() == 4);
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) pictures.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(4, pager(pictures, R.id.view_pager, 1).getAdapter().getItemCount());
        assertFalse(imageTab.findViewById(R.id.t).isEnabled());
        BigVideoFileActivity videos = Robolectric.buildActivity(BigVideoFileActivity.class).setup().get();
        idleUntil(() -> videos.findViewById(R.id.J).getVisibility() == View.GONE);
        assertEquals(View.GONE, videos.findViewById(R.id.J).getVisibility());
        assertEquals(0, ((androidx.viewpager.widget.ViewPager) videos.findViewById(R.id.l0)).getCurrentItem());
        // Zero rows, because every large file went to the image tab.
        assertEquals(0, pager(videos, R.id.l0, 0).getAdapter().getItemCount());

        // a file's name opens its detail dialog
        images.scrollToPosition(0);
        images.measure(View.MeasureSpec.makeMeasureSpec(images.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(images.getHeight(), View.MeasureSpec.EXACTLY));
        images.layout(images.getLeft(), images.getTop(), images.getRight(), images.getBottom());
        images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment detail = null;
        // The dialog is added to the tab's parent fragment manager; if several instances matched,
        // the last one is kept.
        for (Fragment fragment : tab(activity, 1).getParentFragmentManager().getFragments()) {
            if (fragment instanceof FileDetailDialog) detail = (DialogFragment) fragment;
        }
        assertNotNull(detail);
        View detailView = detail.requireView();
        assertEquals(video.getName(), ((TextView) detailView.findViewById(R.id.b0)).getText().toString());
        assertEquals(SizeFormatter.formatSize(video.length()), ((TextView) detailView.findViewById(R.id.g0)).getText().toString());
        assertEquals(video.getAbsolutePath(), ((TextView) detailView.findViewById(R.id.f0)).getText().toString());
        detail.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // select all, delete, confirm
        imageTab.findViewById(R.id.R).performClick();
        TextView deleteButton = imageTab.findViewById(R.id.t);
        assertTrue(deleteButton.isEnabled());
        deleteButton.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        // RxJava sends errors it cannot deliver to a global handler. This list collects them, and
        // it must be installed before the confirm click. It is a thread-safe list because the
        // delete work may report from another thread.
        List<Throwable> unhandled = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(unhandled::add);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the first file to disappear, then 500 ms more so the rest of the delete work
        // can run before the checks.
        idleUntil(() -> !video.exists());
        Thread.sleep(500);
        // the first selected file goes; the MediaStore row delete after it uses a hidden selection ("") that the
        // media provider rejects, which ends the delete loop (see the README): no assert on the others here.
        // That error is handled by the delete, not left to RxJava's global handler, which crashes the app
        assertFalse(video.exists());
        // "[]" is the printed form of an empty list: nothing reached the global handler.
        assertEquals("[]", unhandled.toString());
        assertEquals(0, images.getAdapter().getItemCount());
        Intent done = shadowOf(activity).getNextStartedActivity();
        assertNotNull(done);
        assertEquals(DoneResultActivity.class.getName(), done.getComponent().getClassName());
    }
}
