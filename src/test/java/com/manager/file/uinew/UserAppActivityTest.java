/*
 * Robolectric test that registers fake packages with ShadowPackageManager, opens UserAppActivity,
 * and checks which apps it lists. It also covers how the sort dialog orders them, the grid/list
 * toggle, package-added and package-removed broadcasts, and launching an app by tapping a row.
 * install writes a dummy APK whose length is the app's size, idle advances the main looper, names
 * lays out the list and reads each row's R.id.s text, and sort drives SortDialog. Packages are
 * installed or removed before the activity loads or before the matching broadcast is sent.
 */
package com.manager.file.uinew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.manager.file.R;
import com.manager.file.ui.dialog.SortDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The dashboard's apps tile lists the user's launchable apps, sorts them, toggles grid/list. */
@RunWith(RobolectricTestRunner.class)
public class UserAppActivityTest {

    /**
     * apkBytes sets the size of the file at sourceDir, installTime becomes firstInstallTime, and
     * flags are the ApplicationInfo flags. launcher decides whether the package gets a
     * MAIN/LAUNCHER activity.
     */
    private static void install(String pkg, String label, int apkBytes, long installTime, int flags, boolean launcher)
            throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File apk = new File(context.getCacheDir(), pkg + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[apkBytes]);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.firstInstallTime = installTime;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // nonLocalizedLabel gives a label without needing string resources in the fake package.
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        info.applicationInfo.flags = flags;
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        pm.installPackage(info);
        // The launcher activity is named pkg + ".Main". Without the MAIN/LAUNCHER filter the
        // package has no launch intent, and the activity's list is expected to leave it out.
        if (launcher) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            pm.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
        }
    }

    private static void idle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static List<String> names(UserAppActivity activity) {
        RecyclerView list = activity.findViewById(R.id.p0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every child is assumed to contain R.id.s; unlike the browser's list, this list has
            // no header row.
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.s)).getText().toString());
        }
        return names;
    }

    private static void sort(UserAppActivity activity, int key, int direction) throws Exception {
        activity.findViewById(R.id.K).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(SortDialog.class.getSimpleName());
        View root = dialog.getDialog().findViewById(R.id.fm_sort_group).getRootView();
        ((RadioGroup) root.findViewById(R.id.fm_sort_group)).check(key);
        ((RadioGroup) root.findViewById(R.id.fm_direction_group)).check(direction);
        root.findViewById(R.id.fm_sort_confirm).performClick();
        idle();
    }

    @Test
    public void listsSortsTogglesAndFollowsPackageBroadcasts() throws Exception {
        install("org.beta", "Beta", 300, 1000, 0, true);
        install("org.alpha", "alpha", 100, 3000, 0, true);
        install("org.gamma", "Gamma", 200, 2000, 0, true);
        // Of the six packages, the listed four exclude the plain system app and the app with no
        // launcher, but include the updated system app.
        install("org.system", "System", 50, 500, ApplicationInfo.FLAG_SYSTEM, true);
        install("org.updated", "Updated", 400, 100, ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP, true);
        install("org.service", "NoLauncher", 10, 10, 0, false);

        // As AiMainActivity's super_file_apps tile does.
        UserAppActivity activity = Robolectric.buildActivity(UserAppActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserAppActivity.class)).setup().get();
        // Polls up to 100 idle rounds, each about 300 ms of real sleep, until R.id.Z is GONE.
        for (int i = 0; i < 100 && activity.findViewById(R.id.Z).getVisibility() != View.GONE; i++) {
            idle();
        }
        assertEquals(View.GONE, activity.findViewById(R.id.Z).getVisibility());
        List<String> shown = names(activity);
        assertEquals(4, shown.size());
        assertTrue(shown.containsAll(Arrays.asList("Beta", "alpha", "Gamma", "Updated")));

        sort(activity, R.id.w1, R.id.s1);
        // Lowercase "alpha" comes first, so the name comparison ignores case; a plain String order
        // would put uppercase names before it.
        assertEquals(Arrays.asList("alpha", "Beta", "Gamma", "Updated"), names(activity));
        sort(activity, R.id.w1, R.id.r1);
        assertEquals(Arrays.asList("Updated", "Gamma", "Beta", "alpha"), names(activity));
        sort(activity, R.id.x1, R.id.s1);
        // This order matches APK sizes ascending: 100, 200, 300, 400.
        assertEquals(Arrays.asList("alpha", "Gamma", "Beta", "Updated"), names(activity));
        sort(activity, R.id.u1, R.id.r1);
        // These two orders match install time descending (3000, 2000, 1000, 100) and then
        // ascending.
        assertEquals(Arrays.asList("alpha", "Gamma", "Beta", "Updated"), names(activity));
        sort(activity, R.id.u1, R.id.s1);
        assertEquals(Arrays.asList("Updated", "Beta", "Gamma", "alpha"), names(activity));

        RecyclerView list = activity.findViewById(R.id.p0);
        activity.findViewById(R.id.G).performClick();
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        // Switching to the grid keeps the current order.
        assertEquals(Arrays.asList("Updated", "Beta", "Gamma", "alpha"), names(activity));
        activity.findViewById(R.id.G).performClick();
        assertTrue(!(list.getLayoutManager() instanceof GridLayoutManager));

        // Install: the receiver reloads; removal: the receiver drops apps without a launch intent.
        install("org.delta", "Delta", 250, 4000, 0, true);
        // Sent through the activity, so a receiver it registered for package broadcasts receives
        // it.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.delta")));
        idle();
        assertEquals(Arrays.asList("Updated", "Beta", "Gamma", "alpha", "Delta"), names(activity));
        // Robolectric's getLaunchIntentForPackage throws for a package removed with removePackage,
        // so the uninstall is modelled by its launcher activity disappearing.
        shadowOf(activity.getPackageManager()).removeActivity(new ComponentName("org.beta", "org.beta.Main"));
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.beta")));
        idle();
        // Beta is dropped while the rest keep their order.
        assertEquals(Arrays.asList("Updated", "Gamma", "alpha", "Delta"), names(activity));

        // Tapping a row launches the app.
        names(activity);
        list.getChildAt(1).performClick();
        Intent launched = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.gamma", launched.getComponent().getPackageName());
    }
}
