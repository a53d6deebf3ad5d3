package com.manager.file;

/**
 * Passes the name of each file operation the user performs (delete, rename, share, open, copy) to
 * the one listener the application registers, for example an analytics reporter.
 */
public class FileOperations {
    private static Listener listener;

    public static void register(Listener operationListener) {
        listener = operationListener;
    }

    /**
     * Does nothing until a listener is registered.
     */
    public static void report(String command) {
        if (listener != null) {
            listener.onCommand(command);
        }
    }

    public interface Listener {
        void onCommand(String command);
    }
}
