package com.teltator.explorer.clean.files.manager.app.ui.permissionguide;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.utils.NotificationAccessUtils;

import com.teltator.explorer.clean.files.manager.AppRestart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The usage-access guide before junk clean.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanGuideActivityTest {

    @Before
    public void startUp() throws Exception {
        AppRestart.awaitStartup();
    }


    @Test
    public void guideNeverSeesUsageAccess() {
        Context context = RuntimeEnvironment.getApplication();
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        // the app asks AppOpsManager through a hidden service name and op name: usage access reads as not granted
        assertFalse(NotificationAccessUtils.hasAppOpsPermission(context));

        ActivityController<CleanGuideActivity> controller = Robolectric.buildActivity(CleanGuideActivity.class,
                new Intent(context, CleanGuideActivity.class)).setup();
        CleanGuideActivity guide = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // so onResume does not go on to junk clean
        assertNull(shadowOf(guide).getNextStartedActivity());
        assertFalse(guide.isFinishing());

        // "allow" opens the settings page named by a hidden action: no activity answers it, the guide says so
        guide.findViewById(R.id.allow_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(guide).getNextStartedActivity());
    }
}
