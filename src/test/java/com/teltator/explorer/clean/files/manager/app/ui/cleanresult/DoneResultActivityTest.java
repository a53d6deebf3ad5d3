/*
 * Opens DoneResultActivity with the extras a junk clean passes, a result type of 0 and a size
 * text, then checks the title and walks every row of its list. Position 1 must be the ad holder.
 * Every other row must show a known card title whose button opens the matching feature activity. A
 * @Before hook resets the shared preferences through AppRestart, so values stored by earlier tests
 * do not reach this one.
 */
package com.teltator.explorer.clean.files.manager.app.ui.cleanresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The result page as JunkCleanActivity.goToDoneResult opens it: freed size, feature cards and their targets. */
@RunWith(RobolectricTestRunner.class)
public class DoneResultActivityTest {

    // a fresh install: background services of earlier tests in this JVM leave values under the hidden key ""
    // in the shared preferences, which Robolectric keeps cached between tests
    @org.junit.Before
    public void freshPreferences() throws InterruptedException {
        com.teltator.explorer.clean.files.manager.AppRestart.freshPreferences();
    }



    @Test
    public void showsFreedSizeAndCardsThatOpenTheirFeatures() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoneResultActivity.class);
        // Both extra keys come from StringDecoder; the int 0 picks the junk result type and the
        // string is the freed size.
        intent.putExtra(StringDecoder.decode(""), 0);
        intent.putExtra(StringDecoder.decode(""), "29.30KB");
        DoneResultActivity activity = Robolectric.buildActivity(DoneResultActivity.class, intent).setup().get();
        // Ten seconds of main-looper time let the page run its posted work before its views and
        // list are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        // result type, message and title share the hidden extra key "": the freed size lands in the title
        assertEquals("29.30KB", activity.getSupportActionBar().getTitle().toString());

        // Maps each card's displayed title to the simple class name its button must open, so the
        // loop can look a row up by what it shows; seven entries.
        Map<String, String> targets = new HashMap<>();
        targets.put(activity.getString(2131887055), "BoostActivity");
        targets.put(activity.getString(2131887053), "BatterySaverActivity");
        targets.put(activity.getString(2131887067), "CoolerActivity");
        targets.put(activity.getString(2131887063), "NotificationCleanGuideActivity");
        targets.put(activity.getString(2131887066), "SimilarActivity");
        targets.put(activity.getString(2131887057), "FlashLightActivity");
        targets.put(activity.getString(2131887051), "AppMgrActivity");

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // result type 0 (junk): every card but "junk clean" itself, and the ad header at position 1
        assertEquals(targets.size() + 1, list.getAdapter().getItemCount());
        Set<String> seen = new HashSet<>();
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            // Each position is scrolled to, measured at the list's own size and laid out; only
            // then does findViewHolderForAdapterPosition return a holder for rows that started off
            // screen.
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            assertNotNull(holder);
            // The ad row has no title or button, so it is only checked for its holder type.
            if (position == 1) {
                assertTrue(holder instanceof FeatureAdViewHolder);
                continue;
            }
            String title = ((TextView) holder.itemView.findViewById(2131363897)).getText().toString();
            String target = targets.get(title);
            assertNotNull("card " + title, target);
            seen.add(title);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // start its own click caused.
            holder.itemView.findViewById(2131363872).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertNotNull(started);
            // endsWith("." + target) matches by simple class name, so the feature activities need
            // not be imported.
            assertTrue(title + " -> " + started.getComponent().getClassName(),
                    started.getComponent().getClassName().endsWith("." + target));
        }
        // With eight rows, one of them the ad, and seven distinct titles seen matching the seven
        // keys, each card appeared exactly once.
        assertEquals(targets.keySet(), seen);
        // After its cards have opened their features, the result page is finishing.
        assertTrue(activity.isFinishing());
    }
}
