package com.teltator.explorer.clean.files.manager.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;

import com.teltator.explorer.clean.files.manager.AppRestart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * Job 20: starting the persistent-notification service.
 */
@RunWith(RobolectricTestRunner.class)
public class PFServiceTest {

    @After
    public void tearDown() throws Exception {
        AppRestart.afterTest();
    }

    @Test
    public void startPostsABlankForegroundNoticeThenStopsOnTheHiddenSwitchKey() {
        ServiceController<PFService> controller = Robolectric.buildService(PFService.class);
        try {
            controller.create();
            fail("PFService read its notification switch");
        } catch (ClassCastException expected) {
            // AppSettings.isFlagB reads a boolean under the hidden key "", which holds another type
        }
        Notification shown = shadowOf(controller.get()).getLastForegroundNotification();
        assertNotNull(shown);
        assertEquals(4130, shadowOf(controller.get()).getLastForegroundNotificationId());
        // the blank notice from onCreate: the custom view with the memory figure is never built
        assertNull(shown.contentView);
    }
}
