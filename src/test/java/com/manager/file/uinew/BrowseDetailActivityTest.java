/*
 * Robolectric tests that create files on emulated external storage, register matching
 * FakeMediaStore rows, then start BrowseDetailActivity and drive it through its views: the sort
 * dialog, the tabs, the layout toggle, each row's popup menu, and the audio and video players.
 * Every step follows the same order: act, call idle so posted work runs, then lay the RecyclerView
 * out at a fixed size so its child views exist to be read. names and row look for R.id.s inside
 * each child, which lets them skip children without that view, such as the header. Each test
 * installs a fresh FakeMediaStore before opening the activity.
 */
package com.manager.file.uinew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.material.tabs.TabLayout;
import com.manager.file.FakeMediaStore;
import com.manager.file.R;
import com.manager.file.ui.dialog.AudioPlayerDialog;
import com.manager.file.ui.dialog.SortDialog;
import com.teltator.explorer.clean.files.manager.StringDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The category browser and the video player. The dashboard's tiles put every extra under
 * the hidden key StringDecoder.decode(""), while BrowseDetailActivity reads "title_name",
 * "query_types", "show_types", "show_types_suffix": the first test shows what the dashboard's
 * Intent computes; the others start the browser with the keys it reads.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseDetailActivityTest {

    /**
     * Writes bytes zero bytes, so the file length equals bytes. A null store creates the file
     * without a MediaStore row.
     */
    private static File seed(FakeMediaStore store, String path, int bytes, long dateSec, String mime) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        if (store != null) {
            store.add(f, dateSec, mime);
        }
        return f;
    }

    /**
     * A fixed wait rather than a poll: ten rounds of 30 ms real sleep, each followed by advancing
     * the main looper 100 ms.
     */
    private static void idle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * A RecyclerView creates no children until it is measured and laid out. An exact 1080x5000 box
     * is tall enough for every row these tests seed to be bound.
     */
    private static RecyclerView laidOut(BrowseDetailActivity activity) {
        RecyclerView list = activity.findViewById(R.id.f);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    private static List<String> names(BrowseDetailActivity activity) {
        RecyclerView list = laidOut(activity);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.s);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    private static View row(BrowseDetailActivity activity, String name) {
        RecyclerView list = laidOut(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.s);
            if (text != null && text.getText().toString().equals(name)) return list.getChildAt(i);
        }
        // Fails the test with the missing name rather than returning null.
        throw new AssertionError("no row " + name);
    }

    /**
     * Opens SortDialog through R.id.K and finds it by its simple class name as the fragment tag.
     * It then checks one button in each radio group and confirms, and the re-sort lands only after
     * the second idle.
     */
    private static void sort(BrowseDetailActivity activity, int key, int direction) throws Exception {
        activity.findViewById(R.id.K).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(SortDialog.class.getSimpleName());
        // The radio groups are looked up from the dialog window's root view, which is reached
        // through fm_sort_group.
        View root = dialog.getDialog().findViewById(R.id.fm_sort_group).getRootView();
        ((RadioGroup) root.findViewById(R.id.fm_sort_group)).check(key);
        ((RadioGroup) root.findViewById(R.id.fm_direction_group)).check(direction);
        root.findViewById(R.id.fm_sort_confirm).performClick();
        idle();
    }

    private static void menu(BrowseDetailActivity activity, String name, int item) throws Exception {
        row(activity, name).findViewById(R.id.r).performClick();
        RecyclerView list = activity.findViewById(R.id.f);
        // The popup is read from the adapter's private popupMenu field, which the click on R.id.r
        // is expected to have set; the item is then fired by its id.
        PopupMenu popup = ReflectionHelpers.getField(list.getAdapter(), "popupMenu");
        popup.getMenu().performIdentifierAction(item, 0);
        idle();
    }

    private static BrowseDetailActivity open(Intent intent) throws Exception {
        BrowseDetailActivity activity = Robolectric.buildActivity(BrowseDetailActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void dashboardIntentPutsExtrasUnderTheHiddenKeySoNothingIsQueried() throws Exception {
        FakeMediaStore store = FakeMediaStore.install();
        seed(store, "Pictures/a.jpg", 2000, 100, "image/jpeg");
        Context context = RuntimeEnvironment.getApplication();
        // As AiMainActivity's super_pic_txt tile builds it.
        Intent intent = new Intent(context, BrowseDetailActivity.class);
        // Key and values come from StringDecoder.decode as the dashboard does; the test relies
        // only on them not matching the keys the activity reads.
        intent.putExtra(StringDecoder.decode(""), "Pictures");
        intent.putExtra(StringDecoder.decode(""), new String[]{StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode("")});
        BrowseDetailActivity activity = open(intent);
        // getStringArrayExtra("query_types") is null: loadFiles returns before any query, no title is set.
        assertFalse("Pictures".equals(((TextView) activity.findViewById(R.id.A0)).getText().toString()));
        assertTrue(names(activity).isEmpty());
        // The adapter holds one item with no file rows.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.f)).getAdapter().getItemCount()); // header only
    }

    @Test
    public void listsSortsFiltersTogglesDeletesCopiesShares() throws Exception {
        FakeMediaStore store = FakeMediaStore.install();
        File a = seed(store, "Pictures/a.jpg", 2000, 100, "image/jpeg");
        seed(store, "Pictures/b.png", 1000, 300, "image/png");
        seed(store, "DCIM/c.jpg", 3000, 200, "image/jpeg");
        // This zero-byte file has a MediaStore row, but the activity is expected to leave it out.
        seed(store, "Pictures/zero.jpg", 0, 400, "image/jpeg");
        File gone = seed(store, "Pictures/gone.jpg", 500, 500, "image/jpeg");
        // The row stays in the store while the file is gone from disk.
        gone.delete();
        // The PDF is outside query_types, and the empty folder has no row, so neither should be
        // listed.
        seed(store, "Documents/d.pdf", 700, 600, "application/pdf");
        new File(Environment.getExternalStorageDirectory(), "Empty").mkdirs();

        // show_types and show_types_suffix are parallel arrays: the tab labels and the suffix each
        // tab keeps, with "*" for the tab showing everything.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowseDetailActivity.class)
                .putExtra("title_name", "Pictures")
                .putExtra("query_types", new String[]{"jpg", "png"})
                .putExtra("show_types", new String[]{"All", "PNG"})
                .putExtra("show_types_suffix", new String[]{"*", "png"});
        BrowseDetailActivity activity = open(intent);
        assertEquals("Pictures", ((TextView) activity.findViewById(R.id.A0)).getText().toString());
        // newest first by default; rows missing on disk or of size 0 are left out
        assertEquals(Arrays.asList("b.png", "c.jpg", "a.jpg"), names(activity));

        sort(activity, R.id.w1, R.id.s1);
        // The asserted orders match, in turn, names ascending, sizes descending (3000, 2000, 1000)
        // and dates ascending (100, 200, 300).
        assertEquals(Arrays.asList("a.jpg", "b.png", "c.jpg"), names(activity));
        sort(activity, R.id.x1, R.id.r1);
        assertEquals(Arrays.asList("c.jpg", "a.jpg", "b.png"), names(activity));
        sort(activity, R.id.u1, R.id.s1);
        assertEquals(Arrays.asList("a.jpg", "c.jpg", "b.png"), names(activity));

        TabLayout tabs = activity.findViewById(R.id.g);
        // Two entries in show_types give two tabs.
        assertEquals(2, tabs.getTabCount());
        tabs.getTabAt(1).select();
        // Tab 1's suffix "png" leaves only b.png.
        assertEquals(Arrays.asList("b.png"), names(activity));
        // The selected tab's filter holds through a re-query and a layout switch.
        sort(activity, R.id.u1, R.id.s1);
        assertEquals(Arrays.asList("b.png"), names(activity));
        activity.findViewById(R.id.G).performClick();
        assertEquals(Arrays.asList("b.png"), names(activity));
        // Two clicks on R.id.G bring back the starting layout before the tab is reset.
        activity.findViewById(R.id.G).performClick();
        tabs.getTabAt(0).select();
        assertEquals(3, names(activity).size());

        RecyclerView list = activity.findViewById(R.id.f);
        activity.findViewById(R.id.G).performClick();
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(3, names(activity).size());
        assertEquals(3, list.getAdapter().getItemCount()); // no header in grid
        activity.findViewById(R.id.G).performClick();
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        // The extra item is the header, which appears only in the list layout.
        assertEquals(4, list.getAdapter().getItemCount()); // header + 3 rows

        menu(activity, "c.jpg", R.id.f0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Item f0 on c.jpg is expected to put its full path on the clipboard.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("DCIM/c.jpg"));

        menu(activity, "b.png", R.id.d0);
        // Item d0 is expected to start a chooser wrapping an ACTION_SEND that carries a stream
        // Uri.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        menu(activity, "a.jpg", R.id.c0);
        // Item c0 deletes the file from disk and drops its row, and the path is handed to the
        // media scanner.
        assertFalse(a.exists());
        // The remaining rows keep the last chosen order, dates ascending: c (200), then b (300).
        assertEquals(Arrays.asList("c.jpg", "b.png"), names(activity));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(a.getAbsolutePath()));
    }

    @Test
    public void emptyResultHidesTheSpinnerAndShowsTheEmptyImage() throws Exception {
        FakeMediaStore.install();
        // Without title_name and with an empty store, the query returns nothing.
        BrowseDetailActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), BrowseDetailActivity.class)
                .putExtra("query_types", new String[]{"jpg"}));
        assertEquals(View.GONE, activity.findViewById(R.id.a0).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.e).getVisibility());
    }

    @Test
    public void opensAudioInDialogAndVideoInPlayer() throws Exception {
        FakeMediaStore store = FakeMediaStore.install();
        // song.mp3 has date 200 and clip.mp4 has 100, so song.mp3 is listed first.
        File song = seed(store, "Music/song.mp3", 4000, 200, "audio/mpeg");
        File clip = seed(store, "Movies/clip.mp4", 8000, 100, "video/mp4");
        // ShadowMediaPlayer needs registered info for a data source. The 185000 ms duration is 3
        // min 5 s, which the dialog shows as "03:05"; 0 is the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(185000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowseDetailActivity.class)
                .putExtra("query_types", new String[]{"mp3", "mp4"});
        BrowseDetailActivity activity = open(intent);
        assertEquals(Arrays.asList("song.mp3", "clip.mp4"), names(activity));

        row(activity, "song.mp3").performClick();
        idle();
        AudioPlayerDialog audio = (AudioPlayerDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(AudioPlayerDialog.class.getSimpleName());
        View root = audio.getDialog().findViewById(R.id.k).getRootView();
        assertEquals("song.mp3", ((TextView) root.findViewById(R.id.k)).getText().toString());
        assertEquals("03:05", ((TextView) root.findViewById(R.id.j)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.h).getVisibility()); // pause shown: playing
        root.findViewById(R.id.h).performClick();
        // After the click, R.id.m is visible in place of R.id.h.
        assertEquals(View.VISIBLE, root.findViewById(R.id.m).getVisibility());
        // Keeps the player reference before dismissing, so its state can be checked after the
        // dialog is gone.
        MediaPlayer paused = ReflectionHelpers.getField(audio, "mediaPlayer");
        audio.dismiss();
        idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState()); // released though paused

        row(activity, "clip.mp4").performClick();
        // A video row starts ExoPlayVideoActivity with the path under "videoFilePath", instead of
        // opening a dialog.
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExoPlayVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(clip.getAbsolutePath(), video.getStringExtra("videoFilePath"));

        // The player activity is built from the exact Intent the browser started.
        ActivityController<ExoPlayVideoActivity> player = Robolectric.buildActivity(ExoPlayVideoActivity.class, video).setup();
        Player exo = ReflectionHelpers.getField(player.get(), "player");
        // The media item's Uri string equals the plain file path, with no scheme added.
        assertEquals(clip.getAbsolutePath(), exo.getCurrentMediaItem().playbackProperties.uri.toString());
        assertTrue(exo.getPlayWhenReady());
        player.pause().stop();
        assertFalse(exo.getPlayWhenReady());
        player.destroy();
        // After destroy, the player field is null.
        assertNull(ReflectionHelpers.getField(player.get(), "player"));
    }
}
