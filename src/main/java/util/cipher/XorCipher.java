/*
 * Decodes text by XOR-ing the bytes from ByteDecoder with a repeating key and reading the result
 * as UTF-8.
 */
package util.cipher;

import core.util.text.codec.ByteDecoder;

import java.io.UnsupportedEncodingException;

public final class XorCipher {

    /**
     * Changes content in place. Byte i is XOR-ed with key character i mod key length, cut to its
     * low byte. An empty key makes charAt throw.
     */
    private static byte[] xor(byte[] content, String password) {
        int size = content.length;
        int len = password.length();
        int index = 0;
        for (int i = 0; i < size; i++) {
            if (index >= len) {
                index = 0;
            }
            content[i] = (byte) (content[i] ^ ((byte) password.charAt(index)));
            index++;
        }
        return content;
    }

    public String decrypt(String encryptedText, String key) {
        String result;
        try {
            result = new String(xor(ByteDecoder.decode(encryptedText, 2), key), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            result = new String(xor(ByteDecoder.decode(encryptedText, 2), key));
        }
        return result;
    }
}
