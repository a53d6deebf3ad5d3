/*
 * Checks that NotificationCleaner keeps notification records both in the list returned by
 * getNotifications and in storage, reads them back newest first, and deletes them one at a time;
 * it also checks that, with listener access off, both the dashboard tile and the cleaner screen
 * open the access guide. The record test clears the in-memory list before most loadNotifications
 * calls, so the asserted order and contents come from what was stored rather than from what
 * addNotification left in the list.
 */
package com.teltator.explorer.clean.files.manager.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.teltator.explorer.clean.files.manager.AiMainActivity;
import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.app.ui.notificationcleaner.notificationclean.NoticeCleanerActivity;
import com.teltator.explorer.clean.files.manager.app.ui.permissionguide.NotificationCleanGuideActivity;
import com.teltator.explorer.clean.files.manager.data.db.model.notificationcleaner.NotificationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Notification cleaner: NotificationCleaner's records (LitePal) and the access-off routes. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCleanerTest {


    /**
     * Turns each record into "package:title", so one string comparison checks both order and
     * content; for example, the news record becomes "com.example.news:News".
     */
    private static List<String> packagesOf(List<NotificationInfo> list) {
        List<String> packages = new ArrayList<>();
        for (NotificationInfo info : list) {
            packages.add(info.getTargetPackage() + ":" + info.getNotificationTitle());
        }
        return packages;
    }

    /** Records are saved, read back from the database newest first, and deleted one by one. */
    @Test
    public void recordsAreSavedReadBackAndDeleted() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationCleaner cleaner = NotificationCleaner.getInstance(app);
        List<NotificationInfo> added = new ArrayList<>();
        // Record 7 has post time 1000 and record 8 has 2000, with a null tag; after the reload,
        // the 2000 record is listed first, which is what newest first means here.
        added.add(new NotificationInfo(7, "com.example.chat", "tag", 1000L, "Hello", "body one"));
        added.add(new NotificationInfo(8, "com.example.news", null, 2000L, "News", "body two"));
        for (NotificationInfo info : added) {
            cleaner.addNotification(info);
        }

        // Emptying the list first means that whatever the assertions below see was put there by
        // loadNotifications.
        cleaner.getNotifications().clear();
        cleaner.loadNotifications();
        List<NotificationInfo> loaded = cleaner.getNotifications();
        assertEquals(2, loaded.size());
        assertEquals("[com.example.news:News, com.example.chat:Hello]", packagesOf(loaded).toString());
        assertEquals("body two", loaded.get(0).getContentText());
        // The reloaded chat record is a different object from the one that was added, so the list
        // was rebuilt from storage and not reused.
        assertNotSame(added.get(0), loaded.get(1));

        // The removal shows in the in-memory list at once, and the clear-and-reload that follows
        // shows that the stored row is gone too.
        cleaner.removeNotification(loaded.get(0));
        assertEquals("[com.example.chat:Hello]", packagesOf(cleaner.getNotifications()).toString());
        cleaner.getNotifications().clear();
        cleaner.loadNotifications();
        assertEquals("[com.example.chat:Hello]", packagesOf(cleaner.getNotifications()).toString());

        // Removing the last record leaves a count of zero even after reloading, here without
        // clearing the list first.
        cleaner.removeNotification(cleaner.getNotifications().get(0));
        cleaner.loadNotifications();
        assertEquals(0, cleaner.getNotifications().size());
    }

    /** Without listener access the dashboard tile and the cleaner screen both open the access guide. */
    @Test
    public void accessOffOpensGuide() {
        // Nothing in this test grants notification-listener access, so the tile click is expected
        // to go to the guide.
        AiMainActivity main = Robolectric.buildActivity(AiMainActivity.class).setup().get();
        main.findViewById(R.id.linear_notification_cleaner).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(NotificationCleanGuideActivity.class.getName(), started.getComponent().getClassName());

        NoticeCleanerActivity cleaner = Robolectric.buildActivity(NoticeCleanerActivity.class).setup().get();
        // The main looper runs for a second before the check, so any step that the screen posts to
        // start the guide has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(NotificationCleanGuideActivity.class.getName(),
                shadowOf(cleaner).getNextStartedActivity().getComponent().getClassName());
    }
}
