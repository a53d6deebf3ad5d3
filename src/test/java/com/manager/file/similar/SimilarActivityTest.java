/*
 * Robolectric tests that write real JPEGs into the emulated DCIM folder, register them as rows in
 * FakeMediaStore, then start SimilarActivity and inspect its private groups list and its views.
 * photo makes each image, open starts the activity and waits until R.id.o0 is GONE, and waitFor
 * polls a condition while pumping the main looper. FakeMediaStore.install has to run before the
 * photos are added and before open, so the activity's query sees the seeded rows. Native graphics
 * mode makes Canvas drawing and JPEG compression produce real pixels and real byte counts, which
 * the grouping and the size assertions depend on.
 */
package com.manager.file.similar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.manager.file.FakeMediaStore;
import com.manager.file.R;
import com.manager.file.similar.model.PhotoGroup;
import com.manager.file.util.FileSizeFormatUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/** The dashboard's duplicate-photo tile opens SimilarActivity on the seeded gallery. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimilarActivityTest {

    /** Left half dark, right half light; vertical flips the split. quality sets the file size. */
    private static File photo(String name, boolean vertical, int quality, int noise) throws Exception {
        // The canvas is 128x128 and starts white; the black rectangle then covers one half of it.
        Bitmap b = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        Paint p = new Paint();
        p.setColor(Color.BLACK);
        // With vertical false, x 0..64 is black (left half); with vertical true, y 0..64 is black
        // (top half). This lets c.jpg differ in layout from a.jpg and b.jpg.
        if (vertical) c.drawRect(0, 0, 128, 64, p); else c.drawRect(0, 0, 64, 128, p);
        // A 4x4 square at (100,100) in grey level noise, so b.jpg (noise 40) differs slightly in
        // pixels from a.jpg (noise 0) while keeping the same layout.
        p.setColor(Color.rgb(noise, noise, noise));
        c.drawRect(100, 100, 104, 104, p);
        // The mkdirs result is ignored because the folder already exists after the first call.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Only the JPEG quality changes the size here; the test checks big.length() >
            // small.length() rather than assuming that quality 100 beats quality 30.
            b.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return f;
    }

    private static SimilarActivity open() throws Exception {
        // As AiMainActivity's linear_duplicate_photo tile does.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimilarActivity.class);
        ActivityController<SimilarActivity> controller = Robolectric.buildActivity(SimilarActivity.class, intent).setup();
        // The test treats R.id.o0 going GONE as the sign that the initial load has finished.
        waitFor(controller.get(), () -> controller.get().findViewById(R.id.o0).getVisibility() == View.GONE);
        return controller.get();
    }

    private static void waitFor(SimilarActivity a, java.util.function.BooleanSupplier done) throws Exception {
        // At most 200 rounds. Each round sleeps 20 ms of real time, so other threads can progress,
        // then runs main-looper tasks due within the next 100 ms. That gives about 4 s of wall
        // time before the final assert fails with "timed out".
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void groupsPairPreselectsSmallerAndDeletesIt() throws Exception {
        FakeMediaStore store = FakeMediaStore.install();
        File big = photo("a.jpg", false, 100, 0);
        File small = photo("b.jpg", false, 30, 40);
        File other = photo("c.jpg", true, 90, 0);
        assertTrue(big.length() > small.length());
        // The second argument is the row's date value: 300, 200 and 100 for a, b and c.
        store.add(big, 300, "image/jpeg");
        store.add(small, 200, "image/jpeg");
        store.add(other, 100, "image/jpeg");

        SimilarActivity activity = open();
        // Reads the private field by name through reflection, so renaming "groups" breaks this
        // test.
        List<PhotoGroup> groups = ReflectionHelpers.getField(activity, "groups");
        // Only a.jpg and b.jpg form a group; c.jpg, with the flipped split, stays out.
        assertEquals(1, groups.size());
        assertEquals(2, groups.get(0).getPhotos().size());
        // The larger file is at index 0 and is left unselected, while the smaller one is
        // preselected for deletion.
        assertEquals(big.getAbsolutePath(), groups.get(0).getPhotos().get(0).getPath());
        assertFalse(groups.get(0).getPhotos().get(0).isSelected());
        assertTrue(groups.get(0).getPhotos().get(1).isSelected());
        android.widget.Button clean = activity.findViewById(R.id.d);
        // The button text is string j followed by the formatted total of the selected bytes, which
        // here is just small.length().
        assertEquals(activity.getString(R.string.j) + FileSizeFormatUtil.formatSize(small.length()), clean.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.t0).getVisibility());

        // select-all toggles off (nothing to clean), then back on to the preselection
        activity.findViewById(R.id.L).performClick();
        // The first click clears every selection.
        assertFalse(groups.get(0).getPhotos().get(1).isSelected());
        activity.findViewById(R.id.L).performClick();
        // The second click restores the preselection rather than selecting everything, so big
        // stays unselected.
        assertTrue(groups.get(0).getPhotos().get(1).isSelected());
        assertFalse(groups.get(0).getPhotos().get(0).isSelected());

        clean.performClick();
        // The group is expected to survive with one photo, because get(0) must still exist when
        // the condition is evaluated.
        waitFor(activity, () -> !small.exists()
                && ((List<PhotoGroup>) ReflectionHelpers.getField(activity, "groups")).get(0).getPhotos().size() == 1);
        assertTrue(big.exists());
        assertTrue(other.exists());
        // MediaStore drops the row through the media scanner the operator hands the path to.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(small.getAbsolutePath()));
        // With nothing left selected, the label falls back to a total of 0 bytes.
        assertEquals(activity.getString(R.string.j) + FileSizeFormatUtil.formatSize(0), clean.getText().toString());
    }

    @Test
    public void emptyGalleryShowsNothingToDo() throws Exception {
        // No rows are added, so the scan has nothing to group.
        FakeMediaStore.install();
        SimilarActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.H).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.t0).getVisibility());
    }
}
