package com.android.support.content;

/**
 * String decoder of the ad layer. The hidden strings of this build stay hidden:
 * the text passes through unchanged.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(String text) {
        return text;
    }
}
