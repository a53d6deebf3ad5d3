/*
 * Loads a file's image into an ImageView through Glide, showing one shared drawable while the load
 * is pending and also when it fails.
 */
package com.teltator.explorer.clean.files.manager.icons;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.manager.file.loader.ImageLoader;
import com.teltator.explorer.clean.files.manager.R;

import java.io.File;

public class FileThumbnailLoader extends ImageLoader {
    @Override
    public void loadImage(ImageView imageView, File file) {
        // The placeholder and the error image are the same drawable, so a failed load looks the
        // same as one still in progress.
        Glide.with(imageView.getContext())
                .load(file)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.empty_photo)
                        .error(R.drawable.empty_photo))
                .into(imageView);
    }
}
