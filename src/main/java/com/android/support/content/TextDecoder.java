package com.android.support.content;

/**
 * Text decoder of the ad SDK layer. The hidden strings of this build stay hidden:
 * the text passes through unchanged.
 */
public final class TextDecoder {

    private TextDecoder() {
    }

    public static String decode(String text) {
        return text;
    }
}
