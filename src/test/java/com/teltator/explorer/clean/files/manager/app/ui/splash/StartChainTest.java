package com.teltator.explorer.clean.files.manager.app.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.teltator.explorer.clean.files.manager.AiMainActivity;
import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.app.ui.permission.PermissionUI;
import com.teltator.explorer.clean.files.manager.utils.PrefsHelper;
import com.teltator.explorer.clean.files.manager.view.AnimTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

/**
 * The app's start: the launcher from the manifest, consent, splash and splash scan, up to the
 * main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private Intent launchIntent() {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void launcherIsPrivacyActivityWithItsLayoutAndAgreeBox() {
        Intent launch = launchIntent();
        assertEquals(PrivacyActivity.class.getName(), launch.getComponent().getClassName());
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class, launch).setup().get();
        idle(2);

        // activity_privacy from src/main/res, with its Lottie logo and underlined policy link
        assertTrue(activity.findViewById(R.id.lv_anim) instanceof LottieAnimationView);
        TextView policy = activity.findViewById(R.id.privacy_tv);
        assertEquals(activity.getString(R.string.privacy_policy), policy.getText().toString());
        // the agree box starts checked and switches the agree button
        CheckBox agree = activity.findViewById(R.id.argee_cb);
        View agreeButton = activity.findViewById(R.id.track_bt);
        assertTrue(agree.isChecked());
        assertTrue(agreeButton.isEnabled());
        agree.setChecked(false);
        assertFalse(agreeButton.isEnabled());
        agree.setChecked(true);
        assertTrue(agreeButton.isEnabled());
        assertFalse(activity.isFinishing());
    }

    /**
     * First start: agree, the confirm dialog, then the permission screen. Its answer reaches
     * PrivacyActivity, whose AppPrefs.hasMatchingValue reads a String under the hidden key "" where
     * the analytics daily-reset stamp (a Long) was just written under the same key: the consent
     * flow stops there with a ClassCastException, before SplashActivity / SplashScanActivity.
     */
    @Test
    public void firstStartConsentReachesPermissionScreenThenStopsOnHiddenKeyCollision() {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class, launchIntent()).setup().get();
        idle(2);
        activity.findViewById(R.id.track_bt).performClick();
        idle(1);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.confirm_btn).performClick();
        idle(1);
        assertFalse(dialog.isShowing());

        // consent is recorded under the key the app computes, then the permission screen opens
        assertTrue(PrefsHelper.getInstance().getBoolean(StringDecoder.decode(""), false));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionUI.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList(StringDecoder.decode("")), next.getStringArrayListExtra(PermissionUI.EXTRA_PERMISSIONS));

        ClassCastException stop = assertThrows(ClassCastException.class,
                () -> Robolectric.buildActivity(PermissionUI.class, next).setup());
        assertTrue(Arrays.toString(stop.getStackTrace()).contains("AppPrefs.loadPrimaryValue"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * A later start: consent was given on an earlier run (stored as the app stores it), so
     * PrivacyActivity forwards to SplashActivity at once, and the splash goes on to the main screen.
     */
    @Test
    public void secondStartSkipsConsentThroughSplashToMain() {
        PrefsHelper.getInstance().putBoolean(StringDecoder.decode(""), true);
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, launchIntent()).setup().get();
        assertTrue(privacy.isFinishing());
        Intent splashIntent = shadowOf(privacy).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        assertNotNull(splash.findViewById(R.id.progress_bar));
        idle(10);
        assertTrue(splash.isFinishing());
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(AiMainActivity.class.getName(), main.getComponent().getClassName());

        AiMainActivity mainActivity = Robolectric.buildActivity(AiMainActivity.class, main).setup().get();
        idle(3);
        assertNotNull(mainActivity.findViewById(R.id.drawer_layout));
        assertFalse(mainActivity.isFinishing());
    }

    @Test
    public void splashScanShowsResultThenEitherButtonOpensMain() {
        SplashScanActivity scan = Robolectric.buildActivity(SplashScanActivity.class).setup().get();
        View result = scan.findViewById(R.id.result_layout);
        assertTrue(scan.findViewById(R.id.countdown_text) instanceof AnimTextView);
        idle(3);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals(View.GONE, scan.findViewById(R.id.loading_layout).getVisibility());

        scan.findViewById(R.id.skip_text).performClick();
        assertTrue(scan.isFinishing());
        assertEquals(AiMainActivity.class.getName(),
                shadowOf(scan).getNextStartedActivity().getComponent().getClassName());

        SplashScanActivity again = Robolectric.buildActivity(SplashScanActivity.class).setup().get();
        idle(3);
        again.findViewById(R.id.main_button).performClick();
        assertTrue(again.isFinishing());
        assertEquals(AiMainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
