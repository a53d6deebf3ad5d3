/*
 * Represents one other app's background memory use as a junk item. Its size in bytes is given by
 * the caller, and its selection is preset from isSelectable. clean asks ActivityManager to kill
 * that package's background processes; a SecurityException from that call is printed and ignored.
 */
package com.teltator.explorer.clean.files.manager.junk.scanner.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkItem;
import com.teltator.explorer.clean.files.manager.data.junk.base.JunkType;

/**
 * 后台运行应用占用的内存
 */
public class MemoryJunkItem extends JunkItem {

    public final String packageName;
    private final String label;

    public MemoryJunkItem(Context context, String packageName, String label, long memoryBytes, Drawable appIcon) {
        this.type = JunkType.MEMORY_JUNK;
        this.context = context;
        this.packageName = packageName;
        this.label = label;
        this.size = memoryBytes;
        this.icon = appIcon;
        setSelected(isSelectable());
    }

    @Override
    public void clean() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // With no ActivityManager, clean does nothing.
        if (am == null) {
            return;
        }
        try {
            am.killBackgroundProcesses(packageName);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public void loadIcon(ImageView imgView) {
        if (imgView == null) {
            return;
        }
        // Without an app icon, the default app image is shown.
        if (icon != null) {
            imgView.setImageDrawable(icon);
        } else {
            imgView.setImageResource(R.mipmap.ic_app_default);
        }
    }
}
