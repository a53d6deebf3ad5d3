package com.teltator.explorer.clean.files.manager.appclear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.app.ui.cleanresult.DoneResultActivity;
import com.teltator.explorer.clean.files.manager.appclear.act.AppClearDetailLongItemActivity;
import com.teltator.explorer.clean.files.manager.appclear.act.ApplicationClearActivity;
import com.teltator.explorer.clean.files.manager.info.ClearDataViewModel;
import com.teltator.explorer.clean.files.manager.info.ClearItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The app-clear list of the dashboard and ApplicationClearActivity's scan, on what ApplicationClearManager yields. */
@RunWith(RobolectricTestRunner.class)
public class AppClearTest {

    private static void idleUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    @Test
    public void hiddenPackageMapYieldsNoAppsAndTheScanFindsNothingToClear() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.whatsapp";
        shadowOf(context.getPackageManager()).installPackage(info);
        // the package map's names are hidden strings: no installed app matches, the dashboard list stays empty
        assertEquals(0, ApplicationClearManager.loadClearableApps(context).size());

        File media = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/a.jpg");
        media.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(media)) {
            out.write(new byte[1000]);
        }
        // opened as AiMainActivity.openAppClear opens it, with the package name (here the map's only key, "")
        Intent intent = new Intent(context, ApplicationClearActivity.class);
        intent.putExtra(StringDecoder.decode(""), "");
        ApplicationClearActivity activity = Robolectric.buildActivity(ApplicationClearActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.D).getVisibility());
        idleUntil(() -> activity.findViewById(R.id.D).getVisibility() == View.GONE);
        // the scan walks the storage, but every file's category is the hidden (empty) name, which it skips
        assertEquals(View.VISIBLE, activity.findViewById(R.id.O).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.y).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.s).getVisibility());

        // clean: nothing listed, nothing deleted, the result page with nothing freed
        activity.findViewById(R.id.m).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent done = shadowOf(activity).getNextStartedActivity();
        assertEquals(DoneResultActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("", done.getStringExtra(StringDecoder.decode("")));
        assertTrue(media.exists());
    }

    /** A category's detail screen deletes the selected items; the result page's message names the category. */
    @Test
    public void detailDeleteNamesTheCategoryOnTheResultPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File media = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/b.jpg");
        media.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(media)) {
            out.write(new byte[1000]);
        }
        // the scan's result for the media category (every category name is the hidden "")
        HashMap<String, List<ClearItem>> found = new HashMap<>();
        List<ClearItem> items = new ArrayList<>();
        items.add(new ClearItem("", media.getAbsolutePath(), media.getName(), 1000, media.lastModified(), "", false));
        found.put("", items);
        ClearDataViewModel.INSTANCE.getLiveData().setValue(found);
        AppClearDetailLongItemActivity detail = Robolectric.buildActivity(AppClearDetailLongItemActivity.class,
                new Intent(context, AppClearDetailLongItemActivity.class)).setup().get();
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(org.litepal.R.id.checkbox).performClick();
        detail.findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent done = shadowOf(detail).getNextStartedActivity();
        assertEquals(DoneResultActivity.class.getName(), done.getComponent().getClassName());
        // size and message share the hidden extra key "": the message, put last, names the category
        assertEquals(detail.getString(R.string.app_media) + " " + detail.getString(R.string.cleaned),
                done.getStringExtra(StringDecoder.decode("")));
        assertFalse(media.exists());
        // the screen then hands what is left on through ClearDataViewModel: the media category is empty
        idleUntil(() -> ClearDataViewModel.INSTANCE.getLiveData().getValue() != found);
        assertEquals(0, ClearDataViewModel.INSTANCE.getLiveData().getValue().get("").size());
    }

    /** With no scan result for its category, the detail screen opens on an empty list. */
    @Test
    public void detailWithNothingFoundForItsCategoryListsNothing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ClearDataViewModel.INSTANCE.getLiveData().setValue(new HashMap<>());
        AppClearDetailLongItemActivity detail = Robolectric.buildActivity(AppClearDetailLongItemActivity.class,
                new Intent(context, AppClearDetailLongItemActivity.class)).setup().get();
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
