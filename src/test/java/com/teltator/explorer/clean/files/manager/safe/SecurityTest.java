package com.teltator.explorer.clean.files.manager.safe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.safe.model.AppItem;
import com.teltator.explorer.clean.files.manager.safe.model.RiskItemsLiveData;
import com.teltator.explorer.clean.files.manager.safe.model.SafetyTip;

import com.teltator.explorer.clean.files.manager.AppRestart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Security scan over several installed apps (one from another installer) with "unknown sources" on.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    private Context context;


    @Before
    public void setUp() throws Exception {
        AppRestart.awaitStartup();
        context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        install(pm, "com.example.store", "com.android.vending", 0);
        install(pm, "com.example.sideload", "com.other.market", 0);
        install(pm, "com.example.plain", null, 0);
        install(pm, "com.example.system", "com.android.vending", ApplicationInfo.FLAG_SYSTEM);
        // "unknown sources" switched on, under the setting name the code reads
        Settings.Secure.putInt(context.getContentResolver(), StringDecoder.decode(""), 1);
    }

    private static void install(PackageManager pm, String name, String installer, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = flags;
        info.applicationInfo.nonLocalizedLabel = name.substring(name.lastIndexOf('.') + 1);
        shadowOf(pm).installPackage(info);
        if (installer != null) pm.setInstallerPackageName(name, installer);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void scanOverTheInstalledApps() {
        scanScreenStopsOnTheHiddenDateKey();
        tipRulesOverTheInstalledApps();
        resultPageStopsOnTheLaunchCounterAndTheDetailPageListsTheApps();
    }

    private void scanScreenStopsOnTheHiddenDateKey() {
        // SafeTipManager.resetDailyFlags reads its last-check date as a String under AppSettings key "",
        // where the first-run time (a Long) was stored at start-up
        try {
            Robolectric.buildActivity(SecurityActivity.class, new Intent(context, SecurityActivity.class)).setup();
            fail("scan screen read its date key");
        } catch (ClassCastException expected) {
        }
    }

    private void tipRulesOverTheInstalledApps() {
        List<String> scanned = new ArrayList<>();
        for (PackageInfo info : AppPackages.getNonSystemPackages(context)) scanned.add(info.packageName);
        assertTrue(scanned.contains("com.example.plain"));
        assertTrue(!scanned.contains("com.example.system"));

        // the expected installer's name is hidden (""), so every user app with an installer counts
        List<String> flagged = new ArrayList<>();
        for (AppItem item : SafeTipManager.findThirdPartyInstalledApps(context)) flagged.add(item.getPackageName());
        assertEquals(2, flagged.size());
        assertTrue(flagged.contains("com.example.sideload"));
        assertTrue(flagged.contains("com.example.store"));

        assertTrue(SafeTipManager.isUnknownSourcesEnabled(context));
        assertTrue(SafeTipManager.isUnknownSourcesStillEnabled(context));
        assertEquals("Adware", AppPackages.getCategoryName(context, "Android.Adware.Foo.A"));
    }

    private void resultPageStopsOnTheLaunchCounterAndTheDetailPageListsTheApps() {
        // the list SecurityActivity.handleScanResults hands over for a scan without verdicts:
        // buildTips = installer tip (type 1) + "unknown sources" tip (type 3) + the ad row (type 2)
        List<SafetyTip> tips = new ArrayList<>();
        tips.add(new SafetyTip(1, SafeTipManager.loadRiskApps(context)));
        tips.add(new SafetyTip(3, null));
        tips.add(new SafetyTip(2, null));
        RiskItemsLiveData.getData().setValue(tips);

        // SecurityResultActivity.setupResults reads its launch counter as an int under AppSettings key "",
        // which holds a value of another type
        try {
            Robolectric.buildActivity(SecurityResultActivity.class,
                    new Intent(context, SecurityResultActivity.class)).setup();
            fail("result page read its launch counter");
        } catch (ClassCastException expected) {
        }

        // the detail page, as the result row's button starts it for the first tip
        Intent detail = new Intent().setClass(context, SecurityRiskDetailActivity.class);
        detail.putExtra(StringDecoder.decode(""), 0);
        SecurityRiskDetailActivity page = Robolectric.buildActivity(SecurityRiskDetailActivity.class, detail)
                .setup().get();
        idle();
        RecyclerView apps = page.findViewById(com.teltator.explorer.clean.files.manager.R.id.recycler_view);
        assertEquals(2, apps.getAdapter().getItemCount());
        assertEquals(3, RiskItemsLiveData.getData().getValue().size());

        // the result list's row for "unknown sources": its ignore control removes the row and reports the row's position
        List<SafetyTip> rows = new ArrayList<>(tips);
        List<Integer> reported = new ArrayList<>();
        RecyclerView results = new RecyclerView(page);
        results.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(page));
        results.setAdapter(new SecurityRiskAdapter(page, rows, reported::add));
        results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 1080, 1920);
        results.findViewHolderForAdapterPosition(1).itemView.findViewById(com.teltator.explorer.clean.files.manager.R.id.ignore).performClick();
        assertEquals(List.of(1), reported);
        assertEquals(2, results.getAdapter().getItemCount());
    }
}
