package com.android.support.content;

/**
 * String lookup of the ad and analytics layer. The hidden strings of this build stay hidden:
 * the text passes through unchanged.
 */
public final class a {

    private a() {
    }

    public static String a(String text) {
        return text;
    }
}
