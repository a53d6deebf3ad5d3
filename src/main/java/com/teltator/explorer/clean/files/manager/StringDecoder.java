package com.teltator.explorer.clean.files.manager;

import util.cipher.XorCipher;

/**
 * 字符串解混淆工具类。
 * 使用固定密钥对加密字符串进行解密。
 */
public final class StringDecoder {
    /**
     * 解混淆器实例。
     */
    private static final XorCipher decoder = new XorCipher();

    /**
     * 解密字符串。
     * @param encrypted 混淆后的字符串
     * @return 解混淆后的明文字符串
     */
    public static String decode(String encrypted) {
        return decoder.decrypt(encrypted, "powerfile20230628");
    }

    /**
     * Second lookup of hidden strings (settings keys, file extensions). Nothing is decoded in this
     * build: the text passes through unchanged.
     */
    public static String specialdeco(String text) {
        return text;
    }
}
