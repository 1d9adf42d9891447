package com.security.antivrus.total.cleaner.applock.antivirus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a file as 32 lower-case hex digits, the form the antivirus server keys its reports by.
 */
public class FileMd5Util {
    /**
     * Indexed by one nibble, 0 to 15. The digits are lower-case so the result matches the server's
     * keys.
     */
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * For the storage walk: a file that cannot be read gives "" (the server answers -1 for it).
     */
    public static String getFileMd5(File file) {
        try {
            return getLargeFileMd5(file);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads the file in blocks, so an APK of any size is hashed without loading it whole.
     */
    public static String getLargeFileMd5(File file) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Rethrown as IOException so that getFileMd5 turns a missing MD5 provider into "", the
            // same as an unreadable file.
            throw new IOException(e);
        }
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[64 * 1024];
            int n;
            // read returns -1 at the end of the file. It returns 0 only for an empty buffer, which
            // never happens with 64 KiB.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
        } finally {
            // Closed even when read throws. The digest is finished only after every byte is in.
            in.close();
        }
        byte[] bytes = digest.digest();
        char[] hex = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Example: byte 0xA3 (-93) sign-extends on the shift, but the & 0x0f keeps 0xA, giving
            // "a", then "3". 16 bytes make 32 chars.
            hex[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            hex[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(hex);
    }
}
