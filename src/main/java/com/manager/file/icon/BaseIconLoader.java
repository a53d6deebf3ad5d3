package com.manager.file.icon;

import android.widget.ImageView;

import com.manager.file.common.IconLoader;

/**
 * Base of the icon loaders an IconLoaderFactory hands out.
 */
public abstract class BaseIconLoader implements IconLoader {
    @Override
    public abstract void loadIcon(String filePath, ImageView iconView);
}
