package com.teltator.explorer.clean.files.manager.process;

import com.teltator.explorer.clean.files.manager.process.models.AndroidAppProcess;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the application processes running on the device by walking /proc (readable up to Android 6).
 */
public class ProcessScanner {

    private ProcessScanner() {
    }

    public static List<AndroidAppProcess> getRunningAppProcesses() {
        List<AndroidAppProcess> processes = new ArrayList<>();
        File[] files = new File("/proc").listFiles();
        if (files == null) {
            return processes;
        }
        int myPid = android.os.Process.myPid();
        for (File file : files) {
            if (!file.isDirectory()) {
                continue;
            }
            int pid;
            try {
                pid = Integer.parseInt(file.getName());
            } catch (NumberFormatException e) {
                continue;
            }
            if (pid == myPid) {
                continue;
            }
            try {
                AndroidAppProcess process = new AndroidAppProcess(pid);
                String name = process.getName();
                // kernel threads and native daemons have no package-like name
                if (name.isEmpty() || name.startsWith("/") || !name.contains(".")) {
                    continue;
                }
                processes.add(process);
            } catch (Exception e) {
                // the process ended or its files are not readable
            }
        }
        return processes;
    }
}
