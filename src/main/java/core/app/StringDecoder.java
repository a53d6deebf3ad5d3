package core.app;

/**
 * Decoder of this package's hidden strings: it decodes nothing and returns its input unchanged.
 */
public final class StringDecoder {

    public static String decode(String text) {
        return text;
    }
}
