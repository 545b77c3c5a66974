package com.velvafen.spoken.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers of the current UI.
 */
public class FileUtil {

    /**
     * Saves the bitmap as a PNG named fileName in dirPath, creating the directory, and returns
     * the saved file's path, or null when it cannot be written.
     */
    public static String saveHeadFile(Bitmap bitmap, String fileName, String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
