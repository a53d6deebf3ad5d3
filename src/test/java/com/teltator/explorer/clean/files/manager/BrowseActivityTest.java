package com.teltator.explorer.clean.files.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The folder browser (BrowseActivity with dialog.BrowseFragment) over a seeded external storage. */
@RunWith(RobolectricTestRunner.class)
public class BrowseActivityTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void write(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView title = child.findViewById(R.id.V);
            if (title != null && name.contentEquals(title.getText())) return child;
        }
        return null;
    }

    @Test
    public void opensFoldersGoesUpAndLeavesAtRoot() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        write(new File(root, "Music/song.mp3"));
        write(new File(root, "note.txt"));
        new File(root, "Empty").mkdirs();

        BrowseActivity activity = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.fm_browse_list);
        TextView path = activity.findViewById(R.id.fm_browse_path);
        waitFor(() -> list.getAdapter().getItemCount() == 3 && row(list, "Music") != null);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(root.getAbsolutePath(), path.getText().toString());

        row(list, "Music").performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(new File(root, "Music").getAbsolutePath(), path.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.fm_browse_empty).getVisibility());

        activity.findViewById(R.id.fm_browse_up).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 3 && row(list, "Empty") != null);
        assertEquals(root.getAbsolutePath(), path.getText().toString());

        row(list, "Empty").performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fm_browse_empty).getVisibility());

        activity.findViewById(R.id.fm_browse_up).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.fm_browse_up).performClick();
        assertTrue(activity.isFinishing());
    }
}
