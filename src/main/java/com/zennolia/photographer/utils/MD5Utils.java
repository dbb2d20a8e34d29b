/*
 * Computes MD5 of a string's UTF-8 bytes or of a file's content and renders the 16-byte digest as
 * 32 lowercase hex characters.
 */
package com.zennolia.photographer.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5：32 位小写十六进制
 */
public class MD5Utils {

    private MD5Utils() {
    }

    public static String md5ForString(String str) {
        MessageDigest md = newDigest();
        md.update(str.getBytes(StandardCharsets.UTF_8));
        return toHex(md.digest());
    }

    /**
     * 读取失败时返回 ""
     */
    public static String md5ForFile(File file) {
        MessageDigest md = newDigest();
        try (InputStream in = new FileInputStream(file)) {
            // Reading in 8 KB chunks keeps memory fixed whatever the file size.
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                md.update(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return StringUtils.empty();
        }
        return toHex(md.digest());
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this should not happen; wrapping it
            // unchecked spares callers a try.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // b & 0xff maps a negative byte into 0..255, e.g. -1 to 255, printed ff; %02x pads
            // small values, e.g. 10 to 0a.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
