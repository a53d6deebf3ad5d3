package com.teltator.explorer.clean.files.manager;

/**
 * String lookup used by the services, widgets and security screens. The hidden strings of this
 * build stay hidden: the text passes through unchanged.
 */
public final class ResourceStrings {

    private ResourceStrings() {
    }

    public static String decode(String text) {
        return text;
    }

    public static String get(String text) {
        return text;
    }
}
