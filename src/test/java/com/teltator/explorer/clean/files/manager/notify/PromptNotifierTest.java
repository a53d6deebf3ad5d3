package com.teltator.explorer.clean.files.manager.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.app.ui.splash.SplashActivity;

import com.teltator.explorer.clean.files.manager.AppRestart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Prompts dispatched from system broadcasts, and the notification NotifyHelper posts for one.
 */
@RunWith(RobolectricTestRunner.class)
public class PromptNotifierTest {

    @Before
    public void startUp() throws Exception {
        AppRestart.awaitStartup();
    }


    @Test
    public void dispatchStopsAtTheScreenCheckAndNotifyHelperPostsItsView() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // MyApp registers the registrar: an installed app is a cache prompt with its package name
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.parse("package:com.example.game"))));
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_USER_PRESENT)));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // PromptNotifier.dispatch asks ScreenStateUtils for the keyguard and the screen through system services
        // looked up by hidden names (null here): the NullPointerException is caught and no prompt is posted
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        // the notification the cache prompt hands to NotifyHelper
        String desc = String.format(app.getString(2131886779), "com.example.game");
        NotifyHelper.showNotification(app, new NotifyHelper.NotifyParams()
                .setLayoutId(2131558836)
                .setIconRes(2131231756)
                .setBadgeRes(2131231346)
                .setTitle(app.getString(2131886781))
                .setText(Html.fromHtml(desc))
                .setSummary(app.getString(2131886780))
                .setButtonText(app.getString(2131886777))
                .setExtraIconRes(2131231747)
                .setAlertImageRes(2131231722)
                .setAction(StringDecoder.decode(""))
                .setTag(StringDecoder.decode("")));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertNotNull(posted.contentView);
        // API 31+ uses the bottom layout in place of the prompt's own
        assertEquals(R.layout.view_notify_bottom, posted.contentView.getLayoutId());
        View view = posted.contentView.apply(app, new FrameLayout(app));
        assertEquals(app.getString(2131886781), ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals(Html.fromHtml(desc).toString(), ((TextView) view.findViewById(R.id.summary)).getText().toString());
        assertEquals(app.getString(2131886777), ((TextView) view.findViewById(R.id.btn)).getText().toString());

        // its button opens the splash with the prompt's action, together with the screen that cancels the notice
        view.findViewById(R.id.btn).performClick();
        java.util.Set<String> opened = new java.util.HashSet<>();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            opened.add(next.getComponent().getClassName());
        }
        assertTrue(opened.contains(SplashActivity.class.getName()));
        assertTrue(opened.contains(ScNotifyCancelAct.class.getName()));
    }
}
