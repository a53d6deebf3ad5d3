/*
 * Tints the status bar with a colour darkened by an alpha factor. On API 21 and later the window's
 * status bar colour is set directly. On API 19 and 20 the status bar is made translucent, and a
 * StatusBarView of status-bar height is reused or appended as the last child of the decor view.
 * Content children are then set to fit system windows so they are not drawn under it. Below API 19
 * nothing happens.
 */
package com.teltator.explorer.clean.files.manager.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;

import com.teltator.explorer.clean.files.manager.ResourceStrings;

public class StatusBarTintUtils {

    /**
     * @param alpha (0~255)
     */
    private static int blendColor(@ColorInt int color, int alpha) {
        // Blends toward black: alpha 0 keeps the colour and 255 gives black. With alpha 112, a is
        // about 0.561, so red 200 becomes (int)(112.16 + 0.5) = 112.
        float a = 1 - alpha / 255f;
        int red = color >> 16 & 0xff;
        int green = color >> 8 & 0xff;
        int blue = color & 0xff;

        red = (int) (red * a + 0.5);
        green = (int) (green * a + 0.5);
        blue = (int) (blue * a + 0.5);

        // The input colour's own alpha channel is discarded; the result is always fully opaque.
        return 0xff << 24 | red << 16 | green << 8 | blue;
    }

    private static StatusBarView createStatusBarView(Activity activity, @ColorInt int color, int alpha) {
        StatusBarView statusBarView = new StatusBarView(activity);
        // Full width and exactly the system status bar height, so the view covers the area behind
        // the translucent bar.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(blendColor(color, alpha));
        return statusBarView;
    }

    public static int getStatusBarHeight(Context context){
        Resources resources = context.getResources();
        // Resolves the status bar height dimension by decoded name, type and package at runtime.
        int resourceId = resources.getIdentifier(ResourceStrings.decode(
                ""), ResourceStrings.decode(
                ""), ResourceStrings.decode(
                ""));
        return resources.getDimensionPixelSize(resourceId);
    }

    public static void setStatusBarColor(Activity activity, @ColorInt int statusColor) {
        // Default darkening alpha of 112 out of 255.
        setStatusBarColorWithAlpha(activity, statusColor, 112);
    }

    public static void setStatusBarColorWithAlpha(Activity activity, @ColorInt int color, int alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor only takes effect when the window draws system bar backgrounds and
            // the translucent status flag is cleared.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().setStatusBarColor(blendColor(color, alpha));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                int count = decorView.getChildCount();
                // Only the last child is checked, so repeated calls reuse the view added earlier
                // instead of stacking new ones.
                if (count > 0 && decorView.getChildAt(count - 1) instanceof StatusBarView) {
                    decorView.getChildAt(count - 1).setBackgroundColor(blendColor(color, alpha));
                } else {
                    StatusBarView statusBarView = createStatusBarView(activity, color, alpha);
                    decorView.addView(statusBarView);
                }

                // Without this, content would start under the translucent status bar.
                fitContentToSystemWindows(activity);
            }
        }
    }

    private static void fitContentToSystemWindows(Activity activity) {
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        int count = contentView.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = contentView.getChildAt(i);
            if (childView instanceof ViewGroup) {
                // fitsSystemWindows pads the child for the status bar, and clipToPadding keeps its
                // content out of that padding.
                childView.setFitsSystemWindows(true);
                ((ViewGroup) childView).setClipToPadding(true);
            }
        }
    }
}
