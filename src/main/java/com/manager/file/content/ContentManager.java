package com.manager.file.content;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.manager.file.R;
import com.manager.file.loader.IconLoaderFactory;
import com.manager.file.loader.ImageLoader;

import java.io.File;

/**
 * Entry point of the file manager: the providers the application registers, the file operator,
 * the folder source, the configuration, and small UI helpers shared by its screens.
 */
public class ContentManager {
    /**
     * Extensions of documents and of pictures plus videos, as passed to FileQueries.
     */
    public static final String[] DOC_TYPES = {"pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt"};
    public static final String[] MEDIA_TYPES = {"jpg", "jpeg", "png", "gif", "bmp", "webp", "mp4", "3gp", "mkv", "avi", "mov", "webm"};

    private static final ContentManager instance = new ContentManager();
    private static final ZFileConfiguration configuration = new ZFileConfiguration();

    private ImageLoader imageLoader;
    private IconLoaderFactory iconLoaderFactory;
    private final FileOperator fileOperator = new FileOperator();
    private final FileSource fileSource = new FileSource();

    public static ContentManager getInstance() {
        return instance;
    }

    /**
     * Sets the loader of pictures and video thumbnails.
     */
    public ContentManager addPrimaryProvider(ImageLoader loader) {
        imageLoader = loader;
        return this;
    }

    /**
     * Sets the factory choosing each file type's icon.
     */
    public ContentManager addSecondaryProvider(IconLoaderFactory factory) {
        iconLoaderFactory = factory;
        return this;
    }

    /**
     * Without a registered provider, pictures are loaded with Glide directly.
     */
    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader() {
                @Override
                public void loadImage(ImageView imageView, File file) {
                    Glide.with(imageView.getContext()).load(file).into(imageView);
                }
            };
        }
        return imageLoader;
    }

    public IconLoaderFactory getIconLoaderFactory() {
        if (iconLoaderFactory == null) {
            iconLoaderFactory = new IconLoaderFactory();
        }
        return iconLoaderFactory;
    }

    public FileOperator getFileOperator() {
        return fileOperator;
    }

    /**
     * The same operator: the similar-photo cleaner deletes through the file manager's operator.
     */
    public FileOperator getFileManager() {
        return fileOperator;
    }

    public FileSource getFileSource() {
        return fileSource;
    }

    public static ZFileConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Text shown under a folder's name.
     */
    public static int getFolderText() {
        return R.string.fm_folder;
    }

    /**
     * The line image drawn at the bottom of every row but the last.
     */
    public static int getDividerIcon() {
        return android.R.drawable.divider_horizontal_bright;
    }

    /**
     * Makes a dialog fragment's window 88% of the screen width, its height fitting its content.
     * Call from onStart, once the dialog exists.
     */
    public static void setupDialogWindow(DialogFragment fragment) {
        Dialog dialog = fragment.getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window == null) {
            return;
        }
        DisplayMetrics metrics = fragment.getResources().getDisplayMetrics();
        window.setLayout((int) (metrics.widthPixels * 0.88f), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * A short message from a view inside a dialog, shown as a toast so it needs no particular
     * theme.
     */
    public static void showMessage(View view, String message) {
        showToast(view.getContext(), message);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
