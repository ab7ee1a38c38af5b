package com.lorrevio.reunion.utils;

/**
 * 描述：十六进制转换
 */
public class HexUtil {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Two lower-case hex digits per byte, high nibble first.
     */
    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX_DIGITS[(b >> 4) & 0x0F]).append(HEX_DIGITS[b & 0x0F]);
        }
        return sb.toString();
    }
}
