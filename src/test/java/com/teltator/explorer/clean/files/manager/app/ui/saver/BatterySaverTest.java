package com.teltator.explorer.clean.files.manager.app.ui.saver;

import static com.teltator.explorer.clean.files.manager.AppRestart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.teltator.explorer.clean.files.manager.AiMainActivity;
import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.app.ui.cleanresult.DoneResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/** Battery saver: BatterySaverActivity with its result and scan fragments. */
@RunWith(RobolectricTestRunner.class)
public class BatterySaverTest {

    /**
     * The dashboard tile opens the battery saver; the result fragment scans, finds no running app to stop,
     * hands over to the scan fragment, which lands on the result page saying battery use is optimized.
     */
    @Test
    public void dashboardTileScansAndLandsOnResultPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AiMainActivity main = Robolectric.buildActivity(AiMainActivity.class).setup().get();
        main.findViewById(R.id.linear_battery_saver).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(BatterySaverActivity.class.getName(), started.getComponent().getClassName());

        BatterySaverActivity saver = Robolectric.buildActivity(BatterySaverActivity.class, started).setup().get();
        assertTrue(saver.getSupportFragmentManager().findFragmentById(2131362193) instanceof BatterySaverResultFragment);
        Intent[] result = new Intent[1];
        waitFor(() -> (result[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertTrue(saver.getSupportFragmentManager().findFragmentById(2131362193) instanceof BatterySaverScanFragment);
        assertNotNull(result[0]);
        assertEquals(DoneResultActivity.class.getName(), result[0].getComponent().getClassName());
        assertEquals(app.getString(R.string.battery_already_optimized), result[0].getStringExtra(com.teltator.explorer.clean.files.manager.StringDecoder.decode("")));
        assertEquals(0, RunningAppStore.getRunningCount());
    }

    /** Sent to the background while the scan waits, the screen still hands over to the scan and, back in front, lands on the result page. */
    @Test
    public void backgroundedDuringTheScanWaitScansOnReturn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<BatterySaverActivity> controller = Robolectric.buildActivity(BatterySaverActivity.class).setup();
        BatterySaverActivity saver = controller.get();
        controller.pause().stop();
        waitFor(() -> saver.getSupportFragmentManager().findFragmentById(2131362193) instanceof BatterySaverScanFragment);
        assertTrue(saver.getSupportFragmentManager().findFragmentById(2131362193) instanceof BatterySaverScanFragment);
        controller.restart().start().resume();
        Intent[] result = new Intent[1];
        waitFor(() -> (result[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull(result[0]);
        assertEquals(DoneResultActivity.class.getName(), result[0].getComponent().getClassName());
    }
}
