/*
 * Seeds a thermal file and stores its path in the app's preferences under the key
 * TemperatureMonitor reads, then opens the cooler screen from the dashboard tile. It waits until
 * the screen shows 45 degrees formatted by TemperatureUtils and checks that the monitor singleton
 * holds the same value. It then waits for the cooling run to open DoneResultActivity with the
 * already-cooled message.
 */
package com.teltator.explorer.clean.files.manager.app.ui.cool;

import static com.teltator.explorer.clean.files.manager.AppRestart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.teltator.explorer.clean.files.manager.AiMainActivity;
import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.app.ui.cleanresult.DoneResultActivity;
import com.teltator.explorer.clean.files.manager.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

/** CPU cooler: CoolerActivity, CoolPresenterImpl, TemperatureMonitor. */
@RunWith(RobolectricTestRunner.class)
public class CoolerTest {

    /**
     * The sensor paths are hidden strings; the monitor also reads the sensor file it remembered on an earlier
     * run (AppSettings user token). Seeded there, a thermal file in millidegrees is shown on the cooler screen,
     * which cools and opens the result page.
     */
    @Test
    public void dashboardTileOpensCoolerShowingSeededTemperatureThenResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AiMainActivity main = Robolectric.buildActivity(AiMainActivity.class).setup().get();
        main.findViewById(R.id.linear_cpu_cooler).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CoolerActivity.class.getName(), started.getComponent().getClassName());

        // The file holds 45000, which the monitor must turn into 45.0 (45000 / 1000), the value
        // both asserts below expect.
        File thermal = new File(app.getFilesDir(), "thermal_zone0_temp");
        try (FileWriter out = new FileWriter(thermal)) {
            out.write("45000\n");
        }
        // commit() writes synchronously, so the path is stored before CoolerActivity is created
        // and its monitor reads the preferences.
        app.getSharedPreferences(AppSettings.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(StringDecoder.specialdeco(""), thermal.getAbsolutePath()).commit();

        CoolerActivity cooler = Robolectric.buildActivity(CoolerActivity.class, started).setup().get();
        TextView temperature = cooler.findViewById(R.id.feat_cool_temperature);
        // The expected text comes from the same formatter and arguments the check relies on, so no
        // unit or format is hard-coded here.
        String expected = com.teltator.explorer.clean.files.manager.utils.TemperatureUtils
                .formatTemperature(app, 45f, false);
        // The reading reaches the screen asynchronously, so waitFor polls until the text matches.
        waitFor(() -> expected.equals(temperature.getText().toString()));
        assertEquals(expected, temperature.getText().toString());
        assertEquals(45f, TemperatureMonitor.getInstance().getTemperature(), 0.01f);

        Intent[] result = new Intent[1];
        // The array keeps the intent taken inside the lambda, because getNextStartedActivity
        // removes it from the shadow.
        waitFor(() -> (result[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull(result[0]);
        assertEquals(DoneResultActivity.class.getName(), result[0].getComponent().getClassName());
        // the sensor did not drop below the temperature read when cooling began
        assertEquals(app.getString(R.string.cool_already_cooled_down), result[0].getStringExtra(StringDecoder.decode("")));
        assertTrue(cooler.isFinishing());
    }
}
