/*
 * Builds the app's storage paths under a "selvirel" folder on external storage, and moves bytes
 * between streams, bitmaps and files there. The path getters are built from one another, so the
 * course, lesson, single, recorder and picture folders all follow getRoot. The writers create
 * missing folders before opening a file. They catch and log write failures through Flog rather
 * than throwing, and still return the target path, so a returned path does not prove the content
 * was written. The raw model resource is copied out once and reused after that.
 */
package com.velvafen.spoken.utils.previously;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import com.selvirel.util.Flog;

import com.velvafen.spoken.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 文件操作类
 */
public class FileOperator {

    private static final String TAG = FileOperator.class.getCanonicalName();


    public static final String TOTAL_SPREAK_PACKAGE_NAME = "total_spreak.xml";



    private static final String MAIN_PAGE_DATA_NAME = "main.xml";
    private static final String HEAD_FILE_NAME = "selvirel_head.xml";




    public static String getMainFileName() {
        return MAIN_PAGE_DATA_NAME;
    }

    public static String getHeadFileName() {
        return HEAD_FILE_NAME;
    }

    /**
     * For example, this gives <external storage>/selvirel/main.xml.
     */
    public static String getMainTotalPath() {
        return getRoot() + "/" + MAIN_PAGE_DATA_NAME;
    }

    /**
     * This is resolved on every call, so it follows the current external storage directory. Every
     * folder and file path below is built from it.
     */
    public static String getRoot() {
        File sd = Environment.getExternalStorageDirectory();
        return sd.getPath() + "/selvirel";
    }

    public static String getCoursePath() {
        return getRoot() + "/course";
    }

    /**
     * The folders nest as root/course/lesson, and the single and recorder folders sit one level
     * below lesson.
     */
    public static String getLessonPath() {
        return getCoursePath() + "/lesson";
    }

    public static String getSinglePath() {
        return getLessonPath() + "/single";
    }

    public static String getRecorderPath() {
        return getLessonPath() + "/recorder";
    }

    public static String getPicturePath() {
        return getCoursePath() + "/picture";
    }

    public static String getCoverPath() {
        return getRoot() + "/cover";
    }

    public static String getMainRecoderPath() {
        return getRoot() + "/main_recoder.wav";
    }


    /**
     * Writes the bitmap as a JPEG to path/fileName, creating path first, and passes quality
     * straight to Bitmap.compress, which takes 0 to 100. It returns an empty string when the SD
     * card status is not 1. When bm is null it returns the would-be path and writes nothing.
     */
    public static String storeImageToFile(Bitmap bm, String fileName, String path, int quality) {
        String file_path = "";
        // 1: sd card mounted
        if (AndroidUtil.getSDCardStatus() == 1) {
            File dirF = new File(path);
            if (!dirF.exists()) {
                dirF.mkdirs();
            }
            File myCaptureFile = new File(dirF.getPath() + "/" + fileName);
            file_path = myCaptureFile.getPath();
            if (bm == null) {
                return file_path;
            }
            // Try-with-resources closes the stream even if compress fails, but the failure is only
            // logged and the path is still returned.
            try (FileOutputStream fos = new FileOutputStream(myCaptureFile)) {
                bm.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                fos.flush();
            } catch (Exception ex) {
                Flog.e("storeImageToFile", "storeImageToFile err exception=" + ex.toString());
            }
        }
        return file_path;
    }


    /**
     * Takes everything after the last dot, so "a/b.c/song.mp3" gives "mp3". A null or empty path,
     * a path with no dot or a trailing dot gives an empty string. A dot only in a folder name
     * counts too, so "a.b/song" gives "b/song".
     */
    public static String getFileExtension(String filePath) {
        String extension = "";
        if (filePath != null && filePath.length() > 0) {
            int i = filePath.lastIndexOf('.');
            if (i >= 0) {
                extension = filePath.substring(i + 1);
            }
        }
        return extension;
    }

    /**
     * Creates dir if needed, then hands over to the full-path overload, which also closes fis.
     */
    public static String saveDataToSdcard(String dir, String fileName, InputStream fis) {
        File filePath = new File(dir);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        String fullFileName = filePath.getAbsolutePath() + "/" + fileName;
        return saveDataToSdcard(fullFileName, fis);
    }


    /**
     * Replaces any existing file at fullFileName with the content of fis, copied in 1024-byte
     * chunks. Both streams are closed here, so the caller must not reuse fis. The absolute path is
     * returned whether or not the copy succeeded, and if createNewFile returns false nothing is
     * written.
     */
    public static String saveDataToSdcard(String fullFileName, InputStream fis) {
        String ret = "";
        File file = new File(fullFileName);
        if (file.exists()) {
            file.delete();//remove old one
        }
        FileOutputStream fos = null;
        int len = 1024;
        try {
            if (file.createNewFile()) {
                fos = new FileOutputStream(file);

                byte[] buffer = new byte[1024];

                // A read may fill less than the buffer, so only the first len bytes of each chunk
                // are written.
                while ((len = fis.read(buffer, 0, 1024)) != -1) {

                    fos.write(buffer, 0, len);
                }

            }


        } catch (Exception e) {
            Flog.e(TAG, "saveDataToSdcard exception =" + e.toString());
        } finally {
            try {
                if (fos != null)
                    fos.close();
                if (fis != null)
                    fis.close();
            } catch (Exception e) {
                Flog.e(TAG, "saveDataToSdcard close  =" + e.toString());
            }
        }
        ret = file.getAbsolutePath();
        return ret;
    }

    /**
     * Works for files and folders alike, and a null or empty argument gives false.
     */
    public static boolean adjustFileExists(String dir) {
        if (dir == null || dir.length() == 0) return false;
        File file = new File(dir);
        return file.exists();
    }

    /**
     * With no md5 this is a plain existence check. With an md5, the file counts only if the
     * MD5Util digest equals md5 exactly, and TextUtils.equals is case-sensitive. Otherwise the
     * file is deleted and false is returned.
     */
    public static boolean adjustFileExists(String filePath, String md5) {
        boolean isExists = false;
        if (!TextUtils.isEmpty(filePath)) {
            if (TextUtils.isEmpty(md5)) {
                File file = new File(filePath);
                isExists = file.exists();
            } else {
                String localMd5 = MD5Util.getFileMD5String(filePath);
                Flog.d(TAG, "smd5:" + md5 + " lmd5:" + localMd5);
                if (TextUtils.equals(md5, localMd5)) {
                    isExists = true;
                } else {
                    File file = new File(filePath);
                    file.delete();
                }
            }
        }
        return isExists;
    }

    /**
     * Creates all missing parent folders, and does nothing if dir already exists.
     */
    public static void createDir(String dir) {
        File filePath = new File(dir);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
    }

    /**
     * Copies the raw model resource to <root>/model.dat once. An existing file is returned as is
     * and never refreshed. A failed copy is deleted, and the path is still returned.
     */
    public static String saveModelToSdcard(Context context){
        String root = getRoot();
        String fileName = "model.dat";
        File filePath = new File(root);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        String fullFileName = filePath.getAbsolutePath() + "/" + fileName;
        File file = new File(fullFileName);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = context.getResources().openRawResource(R.raw.model);
            fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = inputStream.read(buffer, 0, 1024)) != -1) {

                fileOutputStream.write(buffer, 0, len);

            }
            fileOutputStream.flush();
        } catch (Exception ex) {
            Flog.e("SelviRelService", "saveFile exception=" + ex.toString());
            // A part copy is removed, so that the next call copies the model again.
            file.delete();
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
                if (fileOutputStream != null)
                    fileOutputStream.close();
            } catch (Exception ex) {
                Flog.e("SelviRelService", "close exception=" + ex.toString());
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * Reads the whole file into memory one byte at a time. A null or empty path gives an empty
     * array, and a missing file gives null. A read error also gives an empty array, because bytes
     * is only replaced after the loop ends, so callers must handle both null and empty.
     */
    public static byte[] getFileData(String filePath) {
        byte[] bytes = new byte[0];
        if (TextUtils.isEmpty(filePath)) {
            Flog.e(TAG, "getFileData filePath null");
            return bytes;
        }
        File file = new File(filePath);
        FileInputStream in = null;
        ByteArrayOutputStream out = null;
        int result = -1;
        if (file.exists()) {
            try {
                in = new FileInputStream(file);
                out = new ByteArrayOutputStream();
                while (true) {
                    // InputStream.read() returns 0 to 255 for each byte and -1 only at end of
                    // stream, so a byte value never ends the loop early.
                    result = in.read();
                    if (result == -1)
                        break;
                    out.write(result);
                }
                bytes = out.toByteArray();

            } catch (Exception e) {
                Flog.e(TAG, "getFileData exception:" + e);
            } finally {
                try {
                    if (in != null)
                        in.close();
                    if (out != null)
                        out.close();
                } catch (Exception e) {
                    Flog.e(TAG, "getFileData exception2:" + e);
                }
            }
        } else {
            Flog.e(TAG, "getFileData file not exists");
            return null;
        }
        return bytes;
    }
}
