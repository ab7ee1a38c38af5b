/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as hex via HexUtil,
 * logging and returning null if the encoding or algorithm is unavailable.
 */
package com.lorrevio.reunion.utils;

import com.lorrevio.reunion.core.helper.LogHelper;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 描述：MD5加密工具
 */
public class Md5Util {
    public static String md5(String content) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            //utf-8转码
            md5.update(content.getBytes("UTF-8"));
            byte[] digest = md5.digest();
            return HexUtil.toHexString(digest);
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            LogHelper.error("[md5 helper failed to encrypt.]" + e.getMessage());
            return null;
        }
    }
}
