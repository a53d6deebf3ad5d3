package core.util.text.codec;

import java.nio.charset.StandardCharsets;

/**
 * Byte decoder behind the hidden strings: it decodes nothing and returns the text's own bytes.
 */
public final class ByteDecoder {

    public static byte[] decode(String text, int flags) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }
}
