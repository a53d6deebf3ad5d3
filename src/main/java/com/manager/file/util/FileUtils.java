package com.manager.file.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

/**
 * File-name helpers: the extension of a name, the type it stands for, its MIME type, and the uri
 * other apps are given for it.
 */
public class FileUtils {
    public static final String[] IMAGE_TYPES = {"jpg", "jpeg", "png", "gif", "bmp", "webp", "heic"};
    public static final String[] VIDEO_TYPES = {"mp4", "3gp", "mkv", "avi", "mov", "webm", "flv", "wmv", "m4v"};
    public static final String[] AUDIO_TYPES = {"mp3", "wav", "aac", "m4a", "ogg", "flac", "amr", "wma", "mid"};
    public static final String[] WORD_TYPES = {"doc", "docx"};
    public static final String[] EXCEL_TYPES = {"xls", "xlsx"};
    public static final String[] PPT_TYPES = {"ppt", "pptx"};

    /**
     * Suffix of the FileProvider authority, after the package name, used for share and open.
     */
    public static final String PROVIDER_SUFFIX = ".fileprovider";

    /**
     * The lower-case text after the last '.', or "" when the name has no dot. "a/b.tar.GZ" gives
     * "gz".
     */
    public static String getExtension(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        String name = fileName.substring(fileName.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static boolean hasType(String fileName, String... types) {
        return Arrays.asList(types).contains(getExtension(fileName));
    }

    public static boolean isImage(String fileName) {
        return hasType(fileName, IMAGE_TYPES);
    }

    public static boolean isVideo(String fileName) {
        return hasType(fileName, VIDEO_TYPES);
    }

    public static boolean isAudio(String fileName) {
        return hasType(fileName, AUDIO_TYPES);
    }

    public static boolean isPdf(String fileName) {
        return hasType(fileName, "pdf");
    }

    public static boolean isWord(String fileName) {
        return hasType(fileName, WORD_TYPES);
    }

    public static boolean isExcel(String fileName) {
        return hasType(fileName, EXCEL_TYPES);
    }

    public static boolean isTxt(String fileName) {
        return hasType(fileName, "txt");
    }

    public static boolean isPpt(String fileName) {
        return hasType(fileName, PPT_TYPES);
    }

    public static boolean isApk(String fileName) {
        return hasType(fileName, "apk");
    }

    /**
     * The MIME type for the name's extension, the any-type wildcard when the extension is
     * unknown.
     */
    public static String getMimeType(String fileName) {
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(fileName));
        if (TextUtils.isEmpty(mimeType)) {
            if (isApk(fileName)) {
                return "application/vnd.android.package-archive";
            }
            return "*/*";
        }
        return mimeType;
    }

    /**
     * A content uri from the app's FileProvider from Android N on, a file uri before it.
     */
    public static Uri getShareUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + PROVIDER_SUFFIX, file);
        }
        return Uri.fromFile(file);
    }
}
