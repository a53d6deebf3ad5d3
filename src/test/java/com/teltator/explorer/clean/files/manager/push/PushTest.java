/*
 * Builds a push with two labelled, coloured buttons and a local image, then checks two paths:
 * NotificationHelper.showNotification leaves the notification manager empty, while
 * PushUtils.cacheMessage stores a record that readCachedRecord returns intact. The order matters:
 * the message is cached before NewsDetailActivity is built, and the page then loads that record's
 * link into its WebView.
 */
package com.teltator.explorer.clean.files.manager.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.teltator.explorer.clean.files.manager.push.activity.NewsDetailActivity;
import com.teltator.explorer.clean.files.manager.push.model.PushMessage;
import com.teltator.explorer.clean.files.manager.push.model.PushNotification;
import com.teltator.explorer.clean.files.manager.push.model.TextPair;

import com.teltator.explorer.clean.files.manager.AppRestart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * A push in one of the custom styles, and the news page its tap leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Each test begins only after AppRestart.awaitStartup returns, so the app's start-up has
     * finished before any push state is set up.
     */
    @Before
    public void startUp() throws Exception {
        AppRestart.awaitStartup();
    }


    @Test
    public void pushPostsNothingAndTheCachedPushOpensTheNewsPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The URI of a file in the cache directory serves as the push image, so the image URL
        // points at local storage.
        File image = new File(context.getCacheDir(), "push.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        // The link passed here is the one checked later, both on the cached record and as the URL
        // the WebView loads.
        PushNotification push = new PushNotification("42", 1, "Title", "Text", null,
                image.toURI().toString(), new TextPair("Open", "#FF0000"), new TextPair("Later", "#00FF00"),
                "https://news.example.org/a", 0);

        // showNotification looks the NotificationManager up by a hidden service name: nothing is posted
        NotificationHelper.showNotification(context, push);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Zero notifications confirms that showNotification returned without posting anything.
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        // what the notification's click binding caches for a link outside the app, read by the news page
        PushUtils.cacheMessage(context, push);
        PushMessage cached = PushUtils.readCachedRecord();
        assertNotNull(cached);
        assertEquals("https://news.example.org/a", cached.getUrl());
        assertEquals("Title", cached.getTitle());
        assertEquals(image.toURI().toString(), cached.getImageUrl());
        // Nothing in this test turns pushes off, so they are expected to be enabled.
        assertTrue(PushUtils.isPushEnabled());

        NewsDetailActivity news = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent(context, NewsDetailActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The WebView is looked up by an id from com.smaato.sdk.R.
        WebView web = news.findViewById(com.smaato.sdk.R.id.webView);
        // The last loaded URL equals the cached link, so the page took its address from the record
        // stored above.
        assertEquals("https://news.example.org/a", shadowOf(web).getLastLoadedUrl());
    }
}
