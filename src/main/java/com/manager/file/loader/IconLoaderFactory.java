package com.manager.file.loader;

import android.widget.ImageView;

import com.manager.file.R;
import com.manager.file.common.IconLoader;
import com.manager.file.icon.BaseIconLoader;
import com.manager.file.util.ApkUtil;
import com.manager.file.util.FileUtils;
import com.manager.file.util.ImageLoadUtil;

/**
 * Picks the icon loader for a file from its name, the secondary provider registered with
 * ContentManager. Pictures and videos get their thumbnail, APKs their app icon and other types
 * the same type icons the file list uses. Subclasses override getIconLoader for their own types.
 */
public class IconLoaderFactory {

    public IconLoader getIconLoader(String fileName) {
        if (FileUtils.isImage(fileName) || FileUtils.isVideo(fileName)) {
            return new BaseIconLoader() {
                @Override
                public void loadIcon(String filePath, ImageView iconView) {
                    ImageLoadUtil.load(filePath, iconView);
                }
            };
        }
        if (FileUtils.isApk(fileName)) {
            return new BaseIconLoader() {
                @Override
                public void loadIcon(String filePath, ImageView iconView) {
                    iconView.setImageDrawable(ApkUtil.getAppIcon(iconView.getContext(), filePath));
                }
            };
        }
        return new ResourceIconLoader(getTypeIcon(fileName));
    }

    private static int getTypeIcon(String fileName) {
        if (FileUtils.isAudio(fileName)) {
            return R.drawable.c;
        } else if (FileUtils.isPdf(fileName)) {
            return R.drawable.f;
        } else if (FileUtils.isWord(fileName)) {
            return R.drawable.k;
        } else if (FileUtils.isExcel(fileName)) {
            return R.drawable.d;
        } else if (FileUtils.isTxt(fileName)) {
            return R.drawable.h;
        } else if (FileUtils.isPpt(fileName)) {
            return R.drawable.g;
        }
        return R.drawable.i;
    }

    static class ResourceIconLoader extends BaseIconLoader {
        private final int iconRes;

        ResourceIconLoader(int iconRes) {
            this.iconRes = iconRes;
        }

        @Override
        public void loadIcon(String filePath, ImageView iconView) {
            iconView.setImageResource(iconRes);
        }
    }
}
