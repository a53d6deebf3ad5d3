package com.teltator.explorer.clean.files.manager.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.teltator.explorer.clean.files.manager.AppRestart;
import com.teltator.explorer.clean.files.manager.app.ui.splash.SplashActivity;
import com.teltator.explorer.clean.files.manager.settings.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

/**
 * Starting the persistent-notification service.
 * The notification switch (AppSettings.isNotificationBarEnabled) is a boolean under the hidden key "", where start-up stores the
 * first-run time (a Long): on a fresh install isNotificationBarEnabled throws ClassCastException in PFService.onCreate. Here the
 * switch is as the settings screen leaves it (AppSettings.setNotificationBarEnabled), as after a previous run.
 */
@RunWith(RobolectricTestRunner.class)
public class PFServiceTest {

    @Before
    public void startUp() throws Exception {
        AppRestart.awaitStartup();
    }


    @Test
    public void startPostsTheMemoryNoticeWhoseButtonsOpenTheSplash() {
        Application app = RuntimeEnvironment.getApplication();
        AppSettings.getInstance().setNotificationBarEnabled(true);
        ServiceController<PFService> controller = Robolectric.buildService(PFService.class).create();
        PFService service = controller.get();
        assertEquals(4130, shadowOf(service).getLastForegroundNotificationId());
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertNotNull(shown.contentView);
        assertEquals(2131558834, shown.contentView.getLayoutId());
        View view = shown.contentView.apply(app, new FrameLayout(app));
        // the memory figure: RunningAppManager looks ActivityManager up by a hidden name, so it reads 0 %
        assertEquals("0", ((TextView) view.findViewById(2131363904)).getText().toString());

        int[] buttons = {2131362713, 2131362718, 2131363143, 2131362714, 2131362710, 2131362721};
        for (int button : buttons) {
            view.findViewById(button).performClick();
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertNotNull("button " + button, opened);
            assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        }
        assertNull(shadowOf(app).getNextStartedActivity());
        controller.destroy();
        // destroyed, the service no longer refreshes its notice every 30 s
        Notification last = shadowOf(service).getLastForegroundNotification();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertSame(last, shadowOf(service).getLastForegroundNotification());
    }
}
