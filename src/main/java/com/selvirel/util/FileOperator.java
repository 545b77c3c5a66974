package com.selvirel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.velvafen.spoken.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Builds every file path under one folder on external storage, so changing getRoot moves all the
 * other paths with it.
 */
public class FileOperator {
    private final static String TAG = FileOperator.class.getCanonicalName();
    private static final String MAIN_PAGE_DATA_NAME = "main.xml";
    private static final String HEAD_FILE_NAME = "selvirel_head.xml";
    public static final String TOTAL_SPREAK_PACKAGE_NAME = "total_spreak.xml";

    public static String getMainFileName() {
        return MAIN_PAGE_DATA_NAME;
    }

    public static String getHeadFileName() {
        return HEAD_FILE_NAME;
    }

    public static String getMainTotalPath() {
        return getRoot() + "/" + MAIN_PAGE_DATA_NAME;
    }

    /**
     * 根路径
     * @return 路径
     */
    public static String getRoot() {
        File file = Environment.getExternalStorageDirectory();
        // With external storage at "/sdcard" this returns "/sdcard/selvirel". No separator is added
        // at the end, so callers add their own "/".
        return file.getPath() + "/selvirel";
    }

    /**
     * 训练列表文件路径
     * @return 路径
     */
    public static String getCoursePath() {
        return getRoot() + "/course";
    }

    /**
     * 训练文件路径
     * @return 路径
     */
    public static String getLessonPath() {
        // The folders nest: lesson sits inside course, and single and recorder sit inside lesson,
        // e.g. "<root>/course/lesson/recorder".
        return getCoursePath() + "/lesson";
    }

    /**
     * 短句文件路径
     * @return 路径
     */
    public static String getSinglePath() {
        return getLessonPath() + "/single";
    }

    /**
     * 录音文件路径
     * @return 路径
     */
    public static String getRecorderPath() {
        return getLessonPath() + "/recorder";
    }

    /**
     * 图片文件路径,如头像等
     * @return 路径
     */
    public static String getPicturePath() {
        return getCoursePath() + "/picture";
    }

    /**
     * 封面文件路径
     * @return 路径
     */
    public static String getCoverPath() {
        return getRoot() + "/cover";
    }

    public static String getMainRecoderPath() {

        return getRoot() + "/main_recoder.wav";
    }

    /**
     * 把Bitmap转换成文件，放在指定的文件夹
     * @param bitmap Bitmap对象
     * @param fileName 文件名称
     * @param fileDir 文件夹
     * @param quality 图片质量
     * @return 路径
     */
    public static String storeImageToFile(Bitmap bitmap, String fileName, String fileDir, int quality) {
        String imageUrl = "";
        long sdcard = AndroidUtil.getSDCardStatus();
        // Nothing is written unless the status equals 1, and in that case the empty string is
        // returned.
        if (sdcard == 1) {
            File fileFolder = new File(fileDir);
            if (!fileFolder.exists()) {
                fileFolder.mkdirs();
            }
            File imageFile =  new File(fileFolder.getPath() + '/' + fileName);
            // The path is returned even when bitmap is null or compression fails, so it may not
            // point to an existing file.
            imageUrl = imageFile.getPath();
            if (bitmap != null) {
                try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                    // The output is always JPEG, whatever extension fileName carries. quality is
                    // handed to Bitmap.compress as a 0–100 quality.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                    fos.flush();
                } catch (Exception e) {
                    Flog.e("storeImageToFile", "storeImageToFile err exception=" + e.toString());
                }
            }
        }
        return imageUrl;
    }
    /**
     * 获取文件后缀
     * @param pathandname 路径
     * @return 后缀，如mp3
     */
    public static String getFileExtension(String pathandname) {
        if (pathandname != null && pathandname.length() > 0) {
            // Searches the whole path, so "a.b/c" yields "b/c" and "x." yields "". A name with no
            // dot, a null or an empty input all give "".
            int i = pathandname.lastIndexOf('.');
            if (i >= 0) {
                return pathandname.substring(i + 1);
            }
        }
        return "";
    }
    /**
     * 保存数据到SDCRD
     * @param fileDirs  文件夹
     * @param fileExtensionName 文件名称
     * @param in	输入源
     * @return	文件路径
     */
    public static String saveDataToSdcard(String fileDirs, String fileExtensionName, InputStream in) {
        File dir = new File(fileDirs);
        // 创建目录及文件
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // fileExtensionName is a full file name joined after a "/", not only an extension.
        return saveDataToSdcard(dir.getAbsolutePath() + "/" + fileExtensionName, in);
    }
    /**
     * 保存数据到SDCDE
     * @param fileDirs  文件路径
     * @param in	输入源
     * @return 文件路径
     */
    public static String saveDataToSdcard(String fileDirs, InputStream in) {
        File file = new File(fileDirs);
        // An existing file is removed first so createNewFile can succeed. If createNewFile still
        // returns false, nothing is copied but the path is returned anyway.
        if (file.exists()) {
            file.delete();
        }
        OutputStream out = null;
        boolean flag = false;
        try {
            flag = file.createNewFile();
            if (flag) {
                out = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    out.write(buffer, 0, len);
                }
            }

        } catch (Exception e) {
            Flog.e(TAG, "saveDataToSdcard exception =" + e.toString());
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                // The caller's stream is always closed here, whether the copy succeeded or not.
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                Flog.e(TAG, "saveDataToSdcard close  =" + e.toString());
            }
        }
        return file.getAbsolutePath();
    }
    /**
     * 检查文件是否存在
     * @param fileFullName 文件路径
     * @return 是否
     */
    public static boolean adjustFileExists(String fileFullName) {
        boolean ret = false;
        if (fileFullName != null && fileFullName.length() != 0) {
            File file = new File(fileFullName);
            if (file.exists()) {
                ret = true;
            }
        }
        return ret;
    }
    /**
     * 校验文件的MD5值，不相等时删除本地文件
     * @param fileFullName 文件路径
     * @param sMd5 MD5
     * @return 是否相等
     */
    public static boolean adjustFileExists(String fileFullName, String sMd5) {
        boolean ret = false;
        if (!TextUtils.isEmpty(fileFullName)) {
            // With no expected MD5, only existence is checked. With one, any mismatch deletes the
            // local file, so a later call reports false.
            if (TextUtils.isEmpty(sMd5)) {
                File file = new File(fileFullName);
                if (file.exists()) {
                    ret = true;
                }
            } else {
                String lMd5 = MD5Util.getFileMD5String(fileFullName);
                Flog.d(TAG, "smd5:" + sMd5 + " lmd5:" + lMd5);
                if (TextUtils.equals(sMd5, lMd5)) {
                    ret = true;
                } else {
                    new File(fileFullName).delete();
                }
            }
        }
        return ret;
    }
    /**
     * 创建文件夹
     * @param fileDir 文件夹路径
     */
    public static void createDir(String fileDir) {
        File dir = new File(fileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static String saveModelToSdcard(Context context) {
        String fileDirString = FileOperator.getRoot();
        final String fileExtensionNameString = "model.dat";
        File dir = new File(fileDirString);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir.getAbsolutePath() + "/" + fileExtensionNameString);
        // An existing model.dat is returned as it is, with no size or content check. R.raw.model
        // is copied only when the file is absent; a copy that fails is deleted.
        if (file.exists()) {
            return file.getAbsolutePath();
        } else {
            InputStream in = null;
            FileOutputStream fos = null;
            try {
                in = context.getResources().openRawResource(R.raw.model);
                fos = new FileOutputStream(file);
                int len;
                byte[] buffer = new byte[1024];
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
            } catch (Exception e) {
                Flog.e("SelviRelService", "saveFile exception=" + e.toString());
                // A part copy is removed, so that the next call copies the model again.
                file.delete();
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception e) {
                    Flog.e("SelviRelService", "close exception=" + e.toString());
                }
            }
            // The path is returned even if the copy threw, though no file is there then.
            return file.getAbsolutePath();
        }
    }
    /**
     * 获取FILE数据
     * @param filePath	文件路径
     * @return	byte数组
     */
    public static byte[] getFileData(final String filePath) {
        // Empty path gives an empty array, a missing file gives null, and a read error gives
        // whatever was read before it, usually an empty array.
        byte[] data = new byte[0];
        if (TextUtils.isEmpty(filePath)) {
            Flog.e(TAG, "getFileData filePath null");
            return data;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            data = null;
            Flog.e(TAG, "getFileData file not exists");
            return null;
        }
        FileInputStream fos = null;
        ByteArrayOutputStream bos = null;
        try {
            fos = new FileInputStream(file);
            bos = new ByteArrayOutputStream();
            int ch;
            // Reads one byte per call.
            while ((ch = fos.read()) != -1) {
                bos.write(ch);
            }
            data = bos.toByteArray();
        } catch (Exception e) {
            Flog.e(TAG, "getFileData exception:" + e);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (Exception e) {
                Flog.e(TAG, "getFileData exception2:" + e);
            }
        }
        return data;
    }

}
