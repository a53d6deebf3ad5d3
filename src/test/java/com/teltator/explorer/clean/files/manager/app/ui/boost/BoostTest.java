/*
 * Drives phone boost twice under Robolectric. The first test follows the dashboard tile into
 * BoostActivity, lets the background scan and the main looper settle on an empty BoostFragment,
 * then hands the fragment one app to check that the boost control follows the selection. The
 * second test starts BoostActivity directly with an extra that makes it boost by itself. It polls
 * with waitFor until BoostProgressFragment appears and again until the result page is started.
 */
package com.teltator.explorer.clean.files.manager.app.ui.boost;

import static com.teltator.explorer.clean.files.manager.AppRestart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.teltator.explorer.clean.files.manager.AiMainActivity;
import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.app.ui.cleanresult.DoneResultActivity;
import com.teltator.explorer.clean.files.manager.data.memorymodel.RunningAppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Phone boost: BoostActivity with BoostFragment, then BoostProgressFragment, then the result page. */
@RunWith(RobolectricTestRunner.class)
public class BoostTest {

    /** The dashboard tile opens the boost screen; with no running apps the list is empty and boost is disabled. */
    @Test
    public void dashboardTileOpensBoostWithNoRunningApps() throws Exception {
        // setup() runs create, start and resume, so the dashboard's click listeners are attached
        // before the tile is clicked.
        AiMainActivity main = Robolectric.buildActivity(AiMainActivity.class).setup().get();
        main.findViewById(R.id.linear_phone_boost).performClick();
        // The click only records the intent on the shadow and launches nothing, so that same
        // intent is passed to buildActivity below to open the screen the way the dashboard asked.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(BoostActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<BoostActivity> controller = Robolectric.buildActivity(BoostActivity.class, started).setup();
        BoostActivity boost = controller.get();
        // Idling the main looper does not advance another thread, so a real second of sleep lets
        // the scan post its results before the 5 s of looper time runs them.
        Thread.sleep(1000); // the scan runs on its own thread
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Fragment list = boost.getSupportFragmentManager().findFragmentById(R.id.feat_boost_container);
        assertTrue(list instanceof BoostFragment);
        // An empty scan leaves this text at "0" and the control checked next disabled, the empty
        // case the test's comment describes.
        assertEquals("0", ((TextView) list.getView().findViewById(2131362031)).getText().toString());
        assertFalse(list.getView().findViewById(2131362107).isEnabled());

        // an app the scan hands the list comes selected; after leaving the screen and coming back, unticking it still disables boost
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = "com.example.app";
        ((BoostFragment) list).addAppInfo(new RunningAppInfo(new int[1], 10001, "com.example.app", "Example", 2048, null, appInfo));
        assertTrue(list.getView().findViewById(2131362107).isEnabled());
        // Pausing and resuming checks that the selection still drives the control after the screen
        // leaves and returns.
        controller.pause().resume();
        RecyclerView apps = list.getView().findViewById(R.id.recycler_view);
        // Robolectric does not lay the list out by itself, so measuring to an exact 1080x1920 and
        // laying out creates the holder for position 0; without this,
        // findViewHolderForAdapterPosition returns null.
        apps.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        apps.layout(0, 0, 1080, 1920);
        // Unticking the only app leaves nothing selected, so the control must be disabled again.
        apps.findViewHolderForAdapterPosition(0).itemView.findViewById(2131362152).performClick();
        assertFalse(list.getView().findViewById(2131362107).isEnabled());
    }

    /** Started with the auto-boost extra, the screen boosts by itself, shows progress and lands on the result page. */
    @Test
    public void autoBoostShowsProgressThenResultPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, BoostActivity.class).putExtra(StringDecoder.decode(""), StringDecoder.decode(""));
        ActivityController<BoostActivity> controller = Robolectric.buildActivity(BoostActivity.class, intent).setup();
        BoostActivity boost = controller.get();

        // waitFor polls until the container holds BoostProgressFragment; the assert repeats the
        // condition so the test fails if the wait ended without it.
        waitFor(() -> boost.getSupportFragmentManager().findFragmentById(R.id.feat_boost_container)
                instanceof BoostProgressFragment);
        assertTrue(boost.getSupportFragmentManager().findFragmentById(R.id.feat_boost_container)
                instanceof BoostProgressFragment);

        Intent[] result = new Intent[1];
        // The one-element array lets the lambda keep the intent it takes; getNextStartedActivity
        // removes it from the shadow, so a second call would not return it.
        waitFor(() -> (result[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull(result[0]);
        assertEquals(DoneResultActivity.class.getName(), result[0].getComponent().getClassName());
        // nothing was freed: the summary says so
        assertEquals(app.getString(2131886304), result[0].getStringExtra(StringDecoder.decode("")));
        // Having opened the result page, the boost screen has finished itself.
        assertTrue(boost.isFinishing());
    }

}
