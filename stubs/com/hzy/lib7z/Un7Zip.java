// Small replacement for lib7z's Un7Zip (a native 7-Zip extractor, not served here): it hands the work on to
// commons-compress's SevenZFile (LZMA/LZMA2 need org.tukaani:xz on the class path).
package com.hzy.lib7z;

import android.content.Context;
import android.util.Log;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.utils.SeekableInMemoryByteChannel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Un7Zip {
    private static final String TAG = "Un7Zip";

    /** Extracts the 7z archive at assetPath in the app's assets into the folder outPath. */
    public static boolean extractAssets(Context context, String assetPath, String outPath) {
        // Unlike lib7z, which extracts in native code, this copy reads the whole archive into a
        // Java byte array before SevenZFile opens it, so an archive the heap cannot hold fails
        // here.
        try (InputStream in = context.getAssets().open(assetPath)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            try (SevenZFile archive = SevenZFile.builder()
                    .setSeekableByteChannel(new SeekableInMemoryByteChannel(bytes.toByteArray())).get()) {
                extract(archive, new File(outPath), buffer);
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "extract " + assetPath + " failed", e);
            return false;
        }
    }

    private static void extract(SevenZFile archive, File outDir, byte[] buffer) throws IOException {
        String root = outDir.getCanonicalPath() + File.separator;
        SevenZArchiveEntry entry;
        while ((entry = archive.getNextEntry()) != null) {
            File target = new File(outDir, entry.getName());
            if (!target.getCanonicalPath().startsWith(root)) {
                throw new IOException("entry outside the target folder: " + entry.getName());
            }
            if (entry.isDirectory()) {
                target.mkdirs();
                continue;
            }
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(target)) {
                int n;
                while ((n = archive.read(buffer, 0, buffer.length)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        }
    }
}
