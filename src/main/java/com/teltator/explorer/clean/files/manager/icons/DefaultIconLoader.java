/*
 * Shows one fixed generic file drawable as the icon for every path, without looking at the file
 * argument.
 */
package com.teltator.explorer.clean.files.manager.icons;

import android.widget.ImageView;

import com.manager.file.icon.BaseIconLoader;
import com.teltator.explorer.clean.files.manager.R;

public class DefaultIconLoader extends BaseIconLoader {

    @Override
    public void loadIcon(String file, ImageView iconView) {
        iconView.setImageResource(R.drawable.ic_file);
    }
}
