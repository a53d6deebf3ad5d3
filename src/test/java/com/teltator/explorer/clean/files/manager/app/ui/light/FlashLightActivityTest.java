/*
 * Checks that the flashlight screen's layout views exist even though building the activity fails,
 * and that the failure lasts. Building the activity runs onCreate, which reaches the static
 * initializer of TorchController. The test unwraps the resulting error chain, then looks up views
 * the layout had already put in place.
 */
package com.teltator.explorer.clean.files.manager.app.ui.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.widget.ImageView;

import com.teltator.explorer.clean.files.manager.R;

import com.teltator.explorer.clean.files.manager.AppRestart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The flashlight screen sets its layout, then its switch builds a TorchController, whose static
 * initializer loads a class by a hidden (here empty) name and throws: the torch never switches here.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashLightActivityTest {

    @Before
    public void startUp() throws Exception {
        AppRestart.awaitStartup();
    }


    @Test
    public void screenShowsItsLayoutAndTheSwitchStopsAtTorchController() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlashLightActivity.class);
        ActivityController<FlashLightActivity> controller = Robolectric.buildActivity(FlashLightActivity.class, intent);
        try {
            // create() runs onCreate, which throws ExceptionInInitializerError out of the
            // controller; fail is reached only if it returns normally.
            controller.create();
            fail("TorchController loads without its class");
        } catch (ExceptionInInitializerError e) {
            assertTrue(e.getCause() instanceof RuntimeException);
            assertTrue(e.getCause().getCause() instanceof ClassNotFoundException);
            assertEquals("", e.getCause().getCause().getMessage());
        }
        // get() still returns the instance Robolectric built before onCreate threw, and the views
        // are there because the layout was set before the switch was wired.
        FlashLightActivity activity = controller.get();
        ImageView light = activity.findViewById(R.id.iv_light);
        assertNotNull(light);
        assertNotNull(activity.findViewById(R.id.rl_light));
        assertNotNull(activity.findViewById(R.id.toolbar));

        // once failed, the class stays unusable for every later switch
        try {
            // The JVM marks a class whose static initializer threw as unusable, so any later use,
            // such as this constructor call, throws NoClassDefFoundError instead of running the
            // initializer again.
            new TorchController();
            fail("TorchController built after its initializer failed");
        } catch (NoClassDefFoundError expected) {
        }
    }
}
