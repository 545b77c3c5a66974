/*
 * Computes MD5 hashes as hex strings, for files and for strings. getFileMD5String and
 * getHexStringMd5 share the one static digest and are synchronized on the class, so their hashes
 * never interleave. getMD5Digest builds its own digest on each call and takes no lock. Bytes
 * become hex either through the hexDigits table (bufferToHex, appendHexPair and getHexStringMd5)
 * or through Integer.toHexString in toHexString. File hashes come out lowercase and string hashes
 * uppercase.
 */
package com.velvafen.spoken.utils.previously;

import android.text.TextUtils;
import com.selvirel.util.Flog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    private static final String TAG = "MD5Util";

    /** Used to build output as Hex */
    private static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6',
	    '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * Shared by getFileMD5String and getHexStringMd5, which are synchronized so that one hash runs
     * on it at a time. It stays null if MD5 is unavailable, and both methods then return null.
     * Each digest() call resets it, so the next caller starts from empty input.
     */
    private static MessageDigest md5Digest = null;

    static {
	// Runs once when the class loads; on failure md5Digest stays null and the error is only
	// printed.
	try {
	    md5Digest = MessageDigest.getInstance("MD5");
	} catch (NoSuchAlgorithmException e) {
	    System.err.println(MD5Util.class.getName()
		    + "初始化失败，MessageDigest不支持MD5Util。");
	    e.printStackTrace();
	}
    }

    public static synchronized String getFileMD5String(String path) {
	String md5 = null;

	if (md5Digest == null)
	    System.err.println(MD5Util.class.getName()
		    + "getFileMD5String() messagedigest = null");
	else {

	    InputStream fis = null;

	    try {

		File file = new File(path);

		// Returning before any read leaves the shared digest untouched.
		if (!file.exists()) {
		    System.err.println(MD5Util.class.getName()
			    + "file not exists");
		    return null;
		}

		fis = new FileInputStream(file);
		byte[] buffer = new byte[1024];
		int length = -1;
		// Each chunk of up to 1024 bytes is fed as read; an empty file feeds nothing and is hashed
		// as empty input.
		while ((length = fis.read(buffer)) > 0)
		    md5Digest.update(buffer, 0, length);
	    } catch (Exception e) {
		System.err.println(MD5Util.class.getName() + e.toString());
		// 读取出错时没有MD5值，丢弃已读入的部分
		md5Digest.reset();
		return null;
	    } finally {
		if (fis != null)
		    try {
			fis.close();
		    } catch (Exception e) {
			System.err.println(MD5Util.class.getName()
				+ e.toString());
		    }
	    }

	    // digest() yields 16 bytes and resets the shared digest, so the result is 32 lowercase hex
	    // characters.
	    md5 = bufferToHex(md5Digest.digest()); // 转换成16进制值的md5
	}

	return md5;
    }

    private static String bufferToHex(byte bytes[]) {
	return bufferToHex(bytes, 0, bytes.length);
    }

    /**
     * m is the start offset and n the byte count, so k is the exclusive end; capacity is 2n
     * because each byte gives two characters.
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
	// Masking before the shift keeps sign bits out of the index: byte 0xA7 (-89) gives (0xA7 &
	// 0xf0) >> 4 = 10 -> 'a' and 0xA7 & 0xf = 7 -> '7', so "a7".
	char c0 = hexDigits[(bt & 0xf0) >> 4];// 取字节中高 4 位的数字转换
	char c1 = hexDigits[bt & 0xf];// 取字节中低 4 位的数字转换
	stringbuffer.append(c0);
	stringbuffer.append(c1);
    }

    public static String getMD5Digest(String filePath) {
	// A null or empty path, a missing file or a directory yields "", while an open or read error
	// leaves md5Str null.
	if (TextUtils.isEmpty(filePath)) {
	    return "";
	} else {
	    File file = new File(filePath);
	    if (!file.exists() || file.isDirectory()) {
		return "";
	    }
	}
	String md5Str = null;
	InputStream inputStream = null;
	try {
	    inputStream = new FileInputStream(filePath);
	    // A fresh digest per call, so this method needs no lock and leaves md5Digest alone.
	    MessageDigest md = MessageDigest.getInstance("MD5");
	    int size = 32768;
	    byte[] buffer = new byte[size];
	    int len = 0;
	    while ((len = inputStream.read(buffer)) > 0) {
		md.update(buffer, 0, len);
	    }
	    byte[] bytes = md.digest();
	    // Empty separator and lowercase give the same 32-character form as getFileMD5String.
	    md5Str = toHexString(bytes, "", false);
	} catch (FileNotFoundException e) {
	    Flog.e(TAG, e.getMessage());
	} catch (NoSuchAlgorithmException e) {
	    Flog.e(TAG, e.getMessage());
	} catch (IOException e) {
	    Flog.e(TAG, e.getMessage());
	} finally {
	    if (inputStream != null) {
		try {
		    inputStream.close();
		} catch (IOException e) {
		    Flog.e(TAG, e.getMessage());
		}
	    }
	}
	return md5Str;
    }

    public static String toHexString(byte[] b, String separator,
	    boolean toUpperCase) {
	// Null input gives "" rather than null.
	if (b == null) {
	    return "";
	}
	StringBuilder builder = new StringBuilder();
	String hexString;
	for (byte byte1 : b) {
	    // The mask maps the byte to 0..255: -1 becomes 255 -> "ff", and 5 becomes "5", padded to
	    // "05" below. The separator follows every byte, the last included: {0x0A, 0xFF} with ":"
	    // gives "0a:ff:".
	    hexString = Integer.toHexString(byte1 & 0xFF);
	    if (toUpperCase) {
		hexString = hexString.toUpperCase();
	    }
	    if (hexString.length() == 1) {
		builder.append("0");
	    }
	    builder.append(hexString).append(separator);
	}
	return builder.toString();
    }

    public static synchronized String getHexStringMd5(String StringToMd5) {
	if (md5Digest == null) {
	    return null;
	}
	// getBytes() uses the platform default charset, so non-ASCII text hashes per that charset; a
	// null argument throws before any hashing.
	md5Digest.update(StringToMd5.getBytes());
	byte[] digest = md5Digest.digest();

	StringBuilder sb = new StringBuilder(digest.length * 2);
	for (int i = 0; i < digest.length; i++) {
	    // After the mask, >>> and >> give the same index; the uppercase step below sets this apart
	    // from the lowercase file hashes.
	    sb.append(hexDigits[(digest[i] & 0xf0) >>> 4]);
	    sb.append(hexDigits[digest[i] & 0x0f]);
	}

	String totalData = sb.toString();
	return totalData.toUpperCase();
    }
}
