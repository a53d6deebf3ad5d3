package com.teltator.explorer.clean.files.manager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.util.Map;

/**
 * Does the host's part of starting the app: takes the launcher activity from the manifest (or
 * -Dactivity=class), starts it with the -Dextras=key=value,... given, clicks the views named in
 * -Dclicks=id,... (on the first screen or its dialog), steps the main looper, follows each activity the app starts in turn, then prints
 * the texts on screen and saves a PNG of it (-Dpng=path, default target/screen.png). As on a device, the external storage
 * volume is known and the app's background threads run in real time: each step waits until they are done.
 * Run: mvn test -Dtest=AppLauncher [-Dactivity=...] [-Dextras=...] [-Dclicks=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // the device knows its external storage volume and which package runs under the app's uid
        // (Environment.isExternalStorageManager asks both)
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
        shadowOf(context.getPackageManager()).setPackagesForUid(Process.myUid(), context.getPackageName());
        Intent intent;
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        } else {
            intent = new Intent().setClassName(context, name);
        }
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
        }
        String[] clicks = System.getProperty("clicks", "").split(",");
        Activity activity = start(intent);
        for (int hop = 0; hop < 8; hop++) {
            if (hop == 0) {
                for (String id : clicks) {
                    if (id.isEmpty()) continue;
                    int viewId = context.getResources().getIdentifier(id, "id", context.getPackageName());
                    View view = activity.findViewById(viewId);
                    android.app.Dialog dialog = ShadowDialog.getLatestDialog();
                    if (view == null && dialog != null && dialog.isShowing()) view = dialog.findViewById(viewId);
                    System.out.println("click " + id + (view == null ? " (not on screen)" : ""));
                    if (view != null) view.performClick();
                    idle();
                }
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) break;
            System.out.println("started " + next.getComponent().getClassName());
            activity = start(next);
        }
        System.out.println("on screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        int width = Math.max(root.getWidth(), 1), height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("png", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png);
    }

    private static Activity start(Intent intent) throws ClassNotFoundException, InterruptedException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        controller.setup();
        idle();
        return controller.get();
    }

    /**
     * Steps the main looper through 10 s, giving the background threads real time meanwhile, then on while
     * another thread still runs the app's code (a scan whose result is not back yet), 40 s at most.
     */
    private static void idle() throws InterruptedException {
        int[] steps = {0};
        AppRestart.waitFor(() -> steps[0]++ >= 20 && !appBusy());
    }

    private static boolean appBusy() {
        String app = RuntimeEnvironment.getApplication().getPackageName() + ".";
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread() || thread.getKey().getState() != Thread.State.RUNNABLE) continue;
            for (StackTraceElement frame : thread.getValue()) {
                String type = frame.getClassName();
                if (type.startsWith(app) || type.startsWith("com.manager.file.")) return true;
            }
        }
        return false;
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println("text: " + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
