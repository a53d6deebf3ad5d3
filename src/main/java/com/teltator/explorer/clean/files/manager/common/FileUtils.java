/*
 * Static helpers for the file system: copying one file's bytes to another, deleting plain files,
 * creating directory trees, taking the last path segment, ordering directories before files,
 * flattening a directory tree into its files, and reading or writing a whole text file. The
 * methods share only the log tag. copyFile rethrows any failure as an IOException, while the read
 * and write helpers log IO errors and return an empty string or null instead.
 */
package com.teltator.explorer.clean.files.manager.common;

import android.text.TextUtils;
import android.util.Log;

import com.teltator.explorer.clean.files.manager.StringDecoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class FileUtils {

    private static final String unusedConstant = StringDecoder.decode("");
    private static final String otherUnusedConstant = StringDecoder.decode("");
    private static final String lastUnusedConstant = StringDecoder.decode("");
    public static final String TAG = FileUtils.class.getSimpleName();
    
    
    public static int counter = 0;

    private FileUtils() {
        // Utility Class
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; a 2500-byte source takes reads of 1024,
     * 1024 and 452. The destination is created or truncated, and any failure while opening or
     * copying comes back wrapped in an IOException.
     */
    public static void copyFile(File source, File destination) throws IOException {
        Log.d(TAG, StringDecoder.decode("") + source.getPath() + StringDecoder.decode("") + destination.getPath());
        InputStream input = null;
        OutputStream output = null;
        try {
            input = new FileInputStream(source);
            output = new FileOutputStream(destination);
            byte[] buf = new byte[1024];
            int len;
            while ((len = input.read(buf)) > 0) {
                output.write(buf, 0, len);
            }
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.close();
            }
        }
    }

    /**
     * Returns true only for an existing plain file that was actually removed; null, missing files
     * and directories all give false.
     */
    public static boolean deleteFile(File file) {
        if (file != null && file.exists()) {
            if (file.isFile()) {
                return file.delete();
            }
        }
        return false;
    }

    /**
     * mkdirs also creates any missing parent directories; its result is ignored, so a failure to
     * create them is not reported.
     */
    public static void createDirectory(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Returns an empty string for null or empty input, and the whole input when the separator is
     * absent. Otherwise it returns the last piece of the split.
     */
    public static String getFileName(String filePath) {
        String fileName = "";
        if (TextUtils.isEmpty(filePath)) {
            return fileName;
        }
        fileName = filePath;
        if (filePath.contains(StringDecoder.decode(""))) {
            String[] array = filePath.split(StringDecoder.decode(""));
            fileName = array[array.length - 1];
        }
        return fileName;
    }
    /**
     * Directories sort before files, and otherwise entries are ordered by their names in
     * case-sensitive String order. For example, directory "b" comes before file "a", and file "B"
     * before file "a". Entries that are neither file nor directory fall through to the name
     * comparison.
     */
    public static Comparator fileComparator = new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                if (o1.isDirectory() && o2.isFile()) {
                    return -1;
                }
                if (o1.isFile() && o2.isDirectory()) {
                    return 1;
                }
                return o1.getName().compareTo(o2.getName());
            }
    };

    /**
     * Walks the tree depth first and returns only non-directory entries, in listFiles order
     * without sorting. listFiles yields null for a path that cannot be listed, so that branch
     * contributes nothing and a bad root gives an empty list.
     */
    public static List<File> listFilesRecursively(File root) {
        List<File> fileItems = new ArrayList<File>();
        File[] files = root.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.isDirectory()) {
                    fileItems.addAll(listFilesRecursively(file));
                } else {
                    fileItems.add(file);
                }
            }
        }
        
        return fileItems;
    }

    /**
     * readLine strips line terminators and they are not added back, so a file holding "a",
     * newline, "b" reads as "ab". Text is decoded with the platform default charset, and any read
     * failure returns "", the same as an empty file.
     */
    public static String readFileToString(File file) {
        try {
            InputStream inputStream = new FileInputStream(file.getPath());
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String receiveString = "";
            StringBuilder stringBuilder = new StringBuilder();

            while ((receiveString = bufferedReader.readLine()) != null) {
                stringBuilder.append(receiveString);
            }

            inputStream.close();
            return stringBuilder.toString();
        } catch (FileNotFoundException e) {
            Log.e(TAG, StringDecoder.decode("") + e.toString());
        } catch (IOException e) {
            Log.e(TAG, StringDecoder.decode("") + e.toString());
        }
        return "";
    }

    /**
     * Synchronized on the class, so two writes through this method never interleave. append true
     * adds to the end of the file and false replaces its contents. Returns the File on success and
     * null after an IOException.
     */
    public static synchronized File writeStringToFile(String fileContents, String filePath, boolean append) {
        File file = new File(filePath);
        Log.d(TAG, StringDecoder.decode("") + file);
        try {
            FileOutputStream fos = new FileOutputStream(file.getPath(), append);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos);
            outputStreamWriter.write(fileContents);
            outputStreamWriter.close();
            Log.d(TAG, StringDecoder.decode("") + filePath + StringDecoder.decode("") + file);
            return file;
        } catch (IOException e) {
            Log.e(TAG, StringDecoder.decode("") + e.toString());
        }
        return null;
    }
}
