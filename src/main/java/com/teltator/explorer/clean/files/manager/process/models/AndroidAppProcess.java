package com.teltator.explorer.clean.files.manager.process.models;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * A running process read from /proc/[pid]: its command line names the process, its status file the owner uid.
 */
public class AndroidAppProcess {
    public final int pid;
    public final int uid;
    private final String name;

    public AndroidAppProcess(int pid) throws IOException {
        this.pid = pid;
        this.name = readCommandLine(pid);
        this.uid = readUid(pid);
    }

    /**
     * The package of the process: "com.example.app:remote" belongs to "com.example.app".
     */
    public String getPackageName() {
        int sep = name.indexOf(':');
        return sep > 0 ? name.substring(0, sep) : name;
    }

    public String getName() {
        return name;
    }

    private static String readCommandLine(int pid) throws IOException {
        try (BufferedReader reader = new BufferedReader(new FileReader(new File("/proc/" + pid, "cmdline")))) {
            String line = reader.readLine();
            if (line == null) {
                return "";
            }
            // arguments are separated by NUL characters: the first one is the process name
            int end = line.indexOf('\0');
            return (end >= 0 ? line.substring(0, end) : line).trim();
        }
    }

    private static int readUid(int pid) throws IOException {
        try (BufferedReader reader = new BufferedReader(new FileReader(new File("/proc/" + pid, "status")))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Uid:")) {
                    String[] parts = line.substring(4).trim().split("\\s+");
                    return Integer.parseInt(parts[0]);
                }
            }
        }
        throw new IOException("no uid for process " + pid);
    }
}
