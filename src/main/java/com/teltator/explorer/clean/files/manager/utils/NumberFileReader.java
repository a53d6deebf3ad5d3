package com.teltator.explorer.clean.files.manager.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Reads a number from a one-value file, such as a sensor file under /sys.
 */
public class NumberFileReader {

    /**
     * @return the number on the file's first line; {@code null} when the file is missing, empty or
     * does not hold a number
     */
    public static Double readDoubleFromFile(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.canRead()) {
            return null;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();
            if (line == null || line.trim().isEmpty()) {
                return null;
            }
            return Double.parseDouble(line.trim());
        } catch (Exception e) {
            return null;
        }
    }
}
