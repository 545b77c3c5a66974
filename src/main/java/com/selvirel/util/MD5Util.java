/*
 * Computes MD5 hashes of files and strings and turns digests into hex text. getFileMD5String and
 * getHexStringMd5 share the one static digest made in the static block. Both are synchronized on
 * the class, so their updates never interleave, and both return null when MD5 could not be
 * obtained. getMD5Digest builds its own digest on each call, so it needs no lock, and it reports a
 * bad path with an empty string instead of null. Each byte becomes two hex characters, through
 * hexDigits or through toHexString.
 */
package com.selvirel.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    private static final String TAG = "MD5Util";

    /**
     * Indexed by a 4-bit value from 0 to 15, so each byte maps to exactly two lowercase
     * characters.
     */
    private static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
            'e', 'f' };

    /**
     * One digest shared by getFileMD5String and getHexStringMd5, which are synchronized so that
     * one hash runs on it at a time; it stays null if MD5 is unavailable, and both then return
     * null.
     */
    private static MessageDigest md5Digest = null;
    static {
        try {
            md5Digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            System.err.println(MD5Util.class.getName() + "初始化失败，MessageDigest不支持MD5Util。");
            e.printStackTrace();
        }
    }

    /**
     * 获取文件的MD5值
     */
    public static synchronized String getFileMD5String(String path) {
        if (md5Digest == null) {
            System.err.println(MD5Util.class.getName() + "getFileMD5String() messagedigest = null");
            return null;
        }
        InputStream fis = null;
        try {
            File f = new File(path);
            if (!f.exists()) {
                System.err.println(MD5Util.class.getName() + "file not exists");
                return null;
            }
            fis = new FileInputStream(f);
            byte[] buffer = new byte[1024];
            int numRead = 0;
            // read returns -1 at end of file, which ends the loop; each chunk of up to 1024 bytes
            // goes into the shared digest in file order.
            while ((numRead = fis.read(buffer)) > 0) {
                md5Digest.update(buffer, 0, numRead);
            }
        } catch (Exception e) {
            System.err.println(MD5Util.class.getName() + e.toString());
            // A file that could not be read whole has no MD5; the part read is dropped.
            md5Digest.reset();
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    System.err.println(MD5Util.class.getName() + e.toString());
                }
            }
        }
        // digest() also resets the shared digest, so the next call starts fresh; the 16-byte MD5
        // becomes 32 hex characters.
        return bufferToHex(md5Digest.digest());
    }

    private static String bufferToHex(byte bytes[]) {
        return bufferToHex(bytes, 0, bytes.length);
    }

    /**
     * Converts n bytes starting at index m, so m + n must not exceed bytes.length.
     */
    private static String bufferToHex(byte bytes[], int m, int n) {
        StringBuffer stringbuffer = new StringBuffer(2 * n);
        int k = m + n;
        for (int l = m; l < k; l++) {
            appendHexPair(bytes[l], stringbuffer);
        }
        return stringbuffer.toString();
    }

    private static void appendHexPair(byte bt, StringBuffer stringbuffer) {
        // The byte is sign-extended to int before masking, and 0xf0 keeps only the high nibble;
        // for 0x3c this gives 3 and c, which appends "3c".
        char c0 = hexDigits[(bt & 0xf0) >> 4];
        char c1 = hexDigits[bt & 0xf];
        stringbuffer.append(c0);
        stringbuffer.append(c1);
    }

    public static String getMD5Digest(String filePath) {
        String result = null;
        // Unlike getFileMD5String, bad input gives an empty string here, while a read or algorithm
        // failure leaves result null.
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        File file = new File(filePath);
        if (!file.exists() || file.isDirectory()) {
            return "";
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] tmp = new byte[32 * 1024];
            int length = 0;
            while ((length = fis.read(tmp)) > 0) {
                messageDigest.update(tmp, 0, length);
            }
            if (messageDigest != null) {
                // An empty separator and lowercase give the same 32-character form as
                // getFileMD5String.
                result = toHexString(messageDigest.digest(), "", false);
            }
        } catch (FileNotFoundException e) {
            Flog.e(TAG, e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            Flog.e(TAG, e.getMessage());
        } catch (IOException e) {
            Flog.e(TAG, e.getMessage());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Flog.e(TAG, e.getMessage());
                }
            }
        }
        return result;
    }

    /**
     * 将获得的byte数组转化为String对象
     */
    public static String toHexString(byte[] b, String separators, boolean toUpperCase) {
        if (b == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte temp : b) {
            // Masking with 0xFF keeps negative bytes in 0 to 255, which gives one or two hex
            // digits; 0x0a gives "a", and the check below pads it to "0a".
            String str = Integer.toHexString(0XFF & temp);
            if (toUpperCase) {
                str = str.toUpperCase();
            }
            if (str.length() == 1) {
                sb.append("0");
            }
            // The separator follows every byte, the last one included: bytes 1 and 2 with ":" give
            // "01:02:".
            sb.append(str).append(separators);
        }
        return sb.toString();
    }

    public static synchronized String getHexStringMd5(String data) {
        if (md5Digest == null) {
            return null;
        }

        // getBytes uses the platform default charset, so the same text can hash differently where
        // that charset differs.
        md5Digest.update(data.getBytes());
        byte[] messageDigest = md5Digest.digest();
        StringBuilder sb = new StringBuilder(messageDigest.length * 2);
        for (int i = 0; i < messageDigest.length; i++) {
            sb.append(hexDigits[(messageDigest[i] & 0xf0) >>> 4]);
            sb.append(hexDigits[messageDigest[i] & 0x0f]);
        }
        String totalData = sb.toString();
        // The result is uppercase, unlike the lowercase output of the other hash methods.
        return totalData.toUpperCase();
    }
}
