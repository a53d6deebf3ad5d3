package com.manager.file.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread on a small shared pool. Callers post their results back to the
 * main thread themselves.
 */
public class TaskRunner {
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
