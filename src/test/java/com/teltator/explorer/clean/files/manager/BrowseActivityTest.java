/*
 * Runs the folder browser end to end on files written to Robolectric's external storage: listing,
 * entering and leaving folders, select mode, renaming through RenameDialog and deleting after a
 * confirm dialog. The helpers measure and lay out the list at a fixed 1080×4000 so every row
 * becomes a child view, then read the row names and find a row by its name. After each click, idle
 * gives background work real time and steps the main looper. The steps must run in order, since
 * each relies on the folder and selection the one before left behind.
 */
package com.teltator.explorer.clean.files.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.manager.file.ui.dialog.RenameDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Folder browser: BrowseActivity + BrowseFragment over external storage, rename via RenameDialog, delete. */
@RunWith(RobolectricTestRunner.class)
public class BrowseActivityTest {

    /**
     * Eight rounds of 30 ms of real sleep and 100 ms of looper time, about 240 ms of wall time and
     * 800 ms of looper time, so file work done off the main thread can post back.
     */
    private static void idle() throws Exception {
        for (int i = 0; i < 8; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static RecyclerView list(BrowseActivity a) {
        RecyclerView list = a.findViewById(com.manager.file.R.id.fm_browse_list);
        // RecyclerView binds rows only during layout. An exact 4000-pixel height leaves room for
        // every row of these small folders, so a child's index equals its row position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** Folder rows show their name in V, file rows in S. */
    private static List<String> names(BrowseActivity a) {
        RecyclerView list = list(a);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(com.manager.file.R.id.V);
            if (t == null) t = list.getChildAt(i).findViewById(com.manager.file.R.id.S);
            names.add(t.getText().toString());
        }
        return names;
    }

    private static View row(BrowseActivity a, String name) {
        RecyclerView list = list(a);
        // An unknown name gives index -1, and getChildAt(-1) returns null, so a missing row fails
        // at the click that follows.
        return list.getChildAt(names(a).indexOf(name));
    }

    @Test
    public void browsesFoldersRenamesAndDeletes() throws Exception {
        // Storage holds two folders, Docs with a 3-byte note and Empty, plus a 100-byte mp3 at the
        // root. The expected listing puts the folders first, then the file.
        File root = Environment.getExternalStorageDirectory();
        new File(root, "Docs").mkdirs();
        new File(root, "Empty").mkdirs();
        File note = new File(root, "Docs/note.txt");
        try (FileOutputStream out = new FileOutputStream(note)) {
            out.write("abc".getBytes());
        }
        try (FileOutputStream out = new FileOutputStream(new File(root, "song.mp3"))) {
            out.write(new byte[100]);
        }
        // As AiMainActivity's linear_browse item does.
        ActivityController<BrowseActivity> controller = Robolectric.buildActivity(BrowseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BrowseActivity.class)).setup();
        idle();
        // a recreation, as on rotation, keeps a single browser
        controller.recreate();
        BrowseActivity activity = controller.get();
        idle();
        // A single fragment after recreate means the restored browser was reused rather than
        // joined by a second one.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertEquals(Arrays.asList("Docs", "Empty", "song.mp3"), names(activity));

        row(activity, "Empty").performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(com.manager.file.R.id.fm_browse_empty).getVisibility());
        activity.findViewById(com.manager.file.R.id.fm_browse_up).performClick();
        idle();
        row(activity, "Docs").performClick();
        idle();
        assertEquals(Arrays.asList("note.txt"), names(activity));

        // select box enters select mode, the check box selects; one selected enables rename
        row(activity, "note.txt").findViewById(com.manager.file.R.id.P).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(com.manager.file.R.id.fm_browse_actions).getVisibility());
        row(activity, "note.txt").findViewById(com.manager.file.R.id.N).performClick();
        assertTrue(activity.findViewById(com.manager.file.R.id.fm_browse_rename).isEnabled());
        activity.findViewById(com.manager.file.R.id.fm_browse_rename).performClick();
        idle();
        Fragment browse = activity.getSupportFragmentManager().getFragments().get(0);
        DialogFragment rename = (DialogFragment) browse.getChildFragmentManager()
                .findFragmentByTag(RenameDialog.class.getSimpleName());
        // getRootView climbs from the edit field to the dialog window's root, where U0 is looked
        // up as well.
        View dialogRoot = rename.getDialog().findViewById(com.manager.file.R.id.S0).getRootView();
        ((EditText) dialogRoot.findViewById(com.manager.file.R.id.S0)).setText("memo.txt");
        dialogRoot.findViewById(com.manager.file.R.id.U0).performClick();
        idle();
        File memo = new File(root, "Docs/memo.txt");
        // The rename moves the file within Docs, so the old name must be gone and the new one
        // present.
        assertFalse(note.exists());
        assertTrue(memo.exists());
        assertEquals(Arrays.asList("memo.txt"), names(activity));
        // The shadow records each path the app passes to the media scanner, so the renamed file
        // must have been handed to it.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(memo.getAbsolutePath()));

        row(activity, "memo.txt").findViewById(com.manager.file.R.id.P).performClick();
        idle();
        row(activity, "memo.txt").findViewById(com.manager.file.R.id.N).performClick();
        activity.findViewById(com.manager.file.R.id.fm_browse_delete).performClick();
        idle();
        // The delete confirmation is the latest dialog shown; its positive button carries out the
        // delete.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(memo.exists());
        // With its only file gone, Docs is empty again and the empty view shows.
        assertEquals(View.VISIBLE, activity.findViewById(com.manager.file.R.id.fm_browse_empty).getVisibility());

        // back goes up, then closes at the storage root
        activity.findViewById(com.manager.file.R.id.fm_browse_up).performClick();
        idle();
        assertEquals(Arrays.asList("Docs", "Empty", "song.mp3"), names(activity));
        activity.findViewById(com.manager.file.R.id.fm_browse_up).performClick();
        // No idle is needed here: going up from the storage root finishes the activity at once.
        assertTrue(activity.isFinishing());
    }
}
