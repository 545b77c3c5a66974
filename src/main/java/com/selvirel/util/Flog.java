/*
 * Routes each log call to logcat and to a log file on external storage. The public level methods
 * put the thread name and the nearest caller frame from getCaller in front of the tag, print to
 * logcat, then pass the entry to write. write opens the file through init on first use and appends
 * to it through the static logStream. write, init, commit and commitByFileSize all lock on the
 * class, so they never touch logStream or initialized at the same time. commit and
 * commitByFileSize move the file to a timestamped backup and reopen an empty one.
 */
package com.selvirel.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Every level writes to logcat under the single tag "Selvirel" and also appends to Selvirel.log in the
 * package cache folder on external storage.
 */
public class Flog {
    /**
     * A compile-time constant: when false, every public level method does nothing, in logcat and
     * in the file.
     */
    public static final boolean isDebug = true;

    private final static String TAG = "Flog";

    private final static String LOG_FILE_NAME = "Selvirel.log";

    private final static String LOG_TAG_STRING = "Selvirel";

    private final static String PACKAGE_NAME = "com.selvirel";
    // 是否使用单一标签
    private static final boolean singleTag = false;
    private static final boolean isAllCaller = false; // 是否使用所有调用类
    /**
     * With singleTag false, this flag picks the branch that puts the thread name and caller in
     * front of the tag.
     */
    private static final boolean isNeedCaller = true; // 是否包含调用者信息

    /**
     * With the flags as set, a call from com.selvirel.util.FileOperator on thread "main" builds
     * the tag "main[util.FileOperator.getFileData(42)]:FileOperator". Logcat gets tag + " : " +
     * msg, and write gets the tag and message apart.
     */
    public static void d(String tag, String msg) {
        if (isDebug) {
            if (singleTag) {
                // 单一标签+包含方法
                Log.d(LOG_TAG_STRING, getCaller() + ":" + msg);
                write("D", LOG_TAG_STRING, getCaller() + ":" + msg, null);
            } else {
                // 自定义标签+包含方法
                if (isNeedCaller) {
                    // getCaller skips frames whose class name contains "Flog", so the frame it
                    // finds is the code that called d, not d itself.
                    tag = Thread.currentThread().getName()
                            + "[" + getCaller() + "]" + ":" + tag;
                    Log.d(LOG_TAG_STRING, tag + " : " + msg);
                } else {
                    Log.d(LOG_TAG_STRING, tag + " : " + msg);
                }
                write("D", tag, msg, null);
            }
        }
    }

    /**
     * Same shape as d at error level. FileOperator reports its failures through this method.
     */
    public static void e(String tag, String msg) {
        if (isDebug) {
            if (singleTag) {
                // 单一标签+包含方法
                Log.e(LOG_TAG_STRING, getCaller() + ":" + msg);
                write("E", LOG_TAG_STRING, getCaller() + ":" + msg, null);
            } else {
                // 自定义标签+包含方法
                if (isNeedCaller) {
                    tag = Thread.currentThread().getName()
                            + "[" + getCaller() + "]" + ":" + tag;
                    Log.e(LOG_TAG_STRING, tag + " : " + msg);
                } else {
                    Log.e(LOG_TAG_STRING, tag + " : " + msg);
                }
                write("E", tag, msg, null);
            }
        }
    }

    /**
     * Logs to logcat only and never calls write. init and the commit methods use it inside the
     * class lock, so a failure to open the file cannot loop back into write or init.
     */
    private static void e(String msg, Exception ex) {
        if (isDebug) {
            Log.e(LOG_TAG_STRING, msg, ex);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            if (singleTag) {
                // 单一标签+包含方法
                Log.i(LOG_TAG_STRING, getCaller() + ":" + msg);
                write("I", LOG_TAG_STRING, getCaller() + ":" + msg, null);
            } else {
                // 自定义标签+包含方法
                if (isNeedCaller) {
                    tag = Thread.currentThread().getName()
                            + "[" + getCaller() + "]" + ":" + tag;
                    Log.i(LOG_TAG_STRING, tag + " : " + msg);
                } else {
                    Log.i(LOG_TAG_STRING, tag + " : " + msg);
                }
                write("I", tag, msg, null);
            }
        }
    }

    public static void w(String tag, String msg) {
        if (isDebug) {
            if (singleTag) {
                // 单一标签+包含方法
                Log.w(LOG_TAG_STRING, getCaller() + ":" + msg);
                write("W", LOG_TAG_STRING, getCaller() + ":" + msg, null);
            } else {
                // 自定义标签+包含方法
                if (isNeedCaller) {
                    tag = Thread.currentThread().getName()
                            + "[" + getCaller() + "]" + ":" + tag;
                    Log.w(LOG_TAG_STRING, tag + " : " + msg);
                } else {
                    Log.w(LOG_TAG_STRING, tag + " : " + msg);
                }
                write("W", tag, msg, null);
            }
        }
    }

    /**
     * Logcat only. init calls it to report which file it is about to open.
     */
    private static void d(File logFile) {
        Log.d(LOG_TAG_STRING, TAG + " : Log to file : " + logFile);
    }

    /**
     * Logcat only. The commit methods call it to name the backup file they just made.
     */
    private static void v(File backfile) {
        Log.v(LOG_TAG_STRING, TAG + " : " + "Create back log file : "
                + backfile.getName());
    }

    public static void v(String tag, String msg) {
        if (isDebug) {
            if (singleTag) {
                // 单一标签+包含方法
                Log.v(LOG_TAG_STRING, getCaller() + ":" + msg);
                write("V", LOG_TAG_STRING, getCaller() + ":" + msg, null);
            } else {
                // 自定义标签+包含方法
                if (isNeedCaller) {
                    tag = Thread.currentThread().getName()
                            + "[" + getCaller() + "]" + ":" + tag;
                    Log.v(LOG_TAG_STRING, tag + " : " + msg);
                } else {
                    Log.v(LOG_TAG_STRING, tag + " : " + msg);
                }
                write("V", tag, msg, null);
            }
        }
    }

    /**
     * The Throwable goes to logcat. write also prints its stack trace into the file after the
     * entry line.
     */
    public static void v(String tag, String msg, Throwable t) {
        if (isDebug) {
            if (singleTag) {
                Log.v(LOG_TAG_STRING, getCaller() + ":" + msg, t);
                write("V", LOG_TAG_STRING, getCaller() + ":" + msg, t);
            } else {
                if (isNeedCaller) {
                    tag = Thread.currentThread().getName()
                            + "[" + getCaller() + "]" + ":" + tag;
                    Log.v(LOG_TAG_STRING, tag + " : " + msg, t);
                } else {
                    Log.v(LOG_TAG_STRING, tag + " : " + msg, t);
                }
                write("V", tag, msg, t);
            }
        }
    }

    /**
     * %tF and %tT each take a Date argument, so write passes now twice. This gives "[date
     * time][level][tag] : msg", with the date as year-month-day and the time as
     * hours:minutes:seconds.
     */
    private static final String LOG_ENTRY_FORMAT = "[%tF %tT][%s][%s]%s";

    /**
     * 5 × 1024 × 1024 = 5,242,880 bytes. Only commitByFileSize checks it. write never does, so the
     * file keeps growing until commitByFileSize runs.
     */
    private static final long LOG_SIZE = 1024 * 1024 * 5;

    /**
     * Opened with autoflush true, so each println pushes the entry to the file at once.
     */
    static PrintStream logStream = null;

    /**
     * false until init opens the stream. write sets it back to false when the stream reports an
     * error.
     */
    static boolean initialized = false;

    private synchronized static void write(String logLevel, String tag, String msg,
                              Throwable t) {
        // Synchronized like init, so an entry and its line break are written by one thread at a
        // time and the stream is opened only once.
        if (!initialized) {
            init();
        }
        // When the stream is missing or has failed, this entry is dropped and initialized is
        // cleared. The next write then calls init again, which closes the old stream and opens a
        // new one.
        if (logStream == null || logStream.checkError()) {
            initialized = false;
            return;
        }
        Date now = new Date();
        logStream.printf(LOG_ENTRY_FORMAT, now, now, logLevel, tag, " : "
                + msg);
        logStream.println();
        if (t != null) {
            t.printStackTrace(logStream);
            logStream.println();
        }
    }

    /**
     * Output log to "{SDcard_root}/Android/data/[package name]/cache/"
     */
    private synchronized static void init() {
        // init is called only from write, and only when initialized is false. The check keeps a
        // stream that is already open from being replaced.
        if (initialized) {
            return;
        }

        try {
            File cacheRoot = getSDCacheFile();
            if (cacheRoot != null) {
                File logFile = new File(cacheRoot, LOG_FILE_NAME);
                // createNewFile does nothing if the file exists. Together with append mode in the
                // line below, this keeps entries from earlier runs.
                logFile.createNewFile();

                d(logFile);

                // A stream can still be here after write cleared initialized on an error, so it is
                // closed before it is replaced.
                if (logStream != null) {
                    logStream.close();
                }
                logStream = new PrintStream(new FileOutputStream(logFile, true), true);
                initialized = true;
            }
        } catch (Exception e) {
            // Any failure, or a null cacheRoot, leaves initialized false, so each later write
            // tries init again.
            e("catch root error", e);
        }
    }

    /**
     * Builds <external storage>/Android/data/com.selvirel/cache and creates it if needed. Returns
     * null when storage is not mounted or the folders cannot be made.
     */
    private static File getSDCacheFile() {
        if (isSdCardAvailable()) {
            File externalStorage = Environment.getExternalStorageDirectory();
            File cacheDir = new File(externalStorage, "Android");
            cacheDir = new File(cacheDir, "data");
            cacheDir = new File(cacheDir, PACKAGE_NAME);
            cacheDir = new File(cacheDir, "cache");
            if (cacheDir.exists() || cacheDir.mkdirs()) {
                return cacheDir;
            } else {
                w();
            }
        }
        return null;
    }

    private static boolean isSdCardAvailable() {
        File sdcardDir = Environment.getExternalStorageDirectory();
        // Storage counts only when its state is MEDIA_MOUNTED and its root folder exists.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && sdcardDir != null && sdcardDir.exists()) {
            return true;
        }
        return false;
    }

    @Override
    protected void finalize() throws Throwable {
        // logStream is static, so closing it here affects all later writes from every caller.
        if (logStream != null) {
            logStream.close();
        }
        super.finalize();
    }

    /**
     * Moves the current log to a timestamped backup and reopens an empty Selvirel.log. Returns the
     * backup path, or null without storage or on I/O failure.
     */
    public synchronized static String commit() {
        // Unlike commitByFileSize, this rotates whatever the size, even an empty log.
        try {
            File cacheRoot = getSDCacheFile();
            if (cacheRoot != null) {
                File logFile = new File(cacheRoot, LOG_FILE_NAME);
                File backfile = new File(cacheRoot, "Selvirel_"
                        + new SimpleDateFormat("yyyyMMdd-HHmmss")
                        .format(new Date()) + ".log");
                // The backup is named Selvirel_ plus the time as yyyyMMdd-HHmmss plus .log. The
                // delete then removes anything the rename left, so createNewFile starts an empty
                // file.
                logFile.renameTo(backfile);
                logFile.delete();
                logFile.createNewFile();

                v(backfile);

                // The old stream still points to the renamed file, so it is replaced for later
                // entries to reach the new Selvirel.log.
                if (logStream != null) {
                    logStream.close();
                }
                logStream = new PrintStream(new FileOutputStream(logFile, true), true);
                // initialized is not changed here. If init never succeeded, the next write still
                // calls init, which reopens the same file in append mode.
                return backfile.getAbsolutePath();
            }
        } catch (IOException e) {
            e("Create back log file & init log stream failed", e);
        }
        return null;
    }

    /**
     * File.length is 0 for a missing file, so nothing happens then. A 6 MB log is rotated, but one
     * of exactly 5,242,880 bytes is kept.
     */
    public synchronized static void commitByFileSize() {
        try {
            File cacheRoot = getSDCacheFile();
            if (cacheRoot != null) {
                File logFile = new File(cacheRoot, LOG_FILE_NAME);
                if (logFile.length() > LOG_SIZE) {
                    File backfile = new File(cacheRoot, "Selvirel_"
                            + new SimpleDateFormat("yyyyMMdd-HHmmss")
                            .format(new Date()) + ".log");
                    logFile.renameTo(backfile);
                    logFile.delete();
                    logFile.createNewFile();

                    v(backfile);

                    if (logStream != null) {
                        logStream.close();
                    }
                    logStream = new PrintStream(new FileOutputStream(logFile, true), true);
                }
            }
        } catch (IOException e) {
            e("Create back log file & init log stream failed", e);
        }
    }

    /**
     * Walks a fresh Throwable's stack from the innermost frame outward. It returns the first frame
     * in a com.selvirel class whose name does not contain "Flog", as class.method(line) with
     * "com.selvirel." removed. It returns "" when no frame matches.
     */
    public static String getCaller() {
        StringBuffer result = new StringBuffer();
        StackTraceElement[] stack = (new Throwable()).getStackTrace();
        for (int i = 0; i < stack.length; i++) {
            StackTraceElement ste = stack[i];
            String className = ste.getClassName();
            if (!TextUtils.isEmpty(className)
                    && className.contains(PACKAGE_NAME)
                    && !className.contains(Flog.class.getSimpleName())) {
                // 替换com.selvirel.多余字符
                result.append(className.replace(PACKAGE_NAME + ".", ""))
                        .append(".").append(ste.getMethodName()).append("(")
                        .append(ste.getLineNumber()).append(")");
                if (isAllCaller) { // 如果还包含其他
                    if (TextUtils.isEmpty(className) || TextUtils.isEmpty(PACKAGE_NAME)) {
                        continue;
                    }
                    if (!className.contains(PACKAGE_NAME)
                            || className.contains(Flog.class.getSimpleName())) {
                        continue; // 跳过这个
                    }
                } // 默认只使用第一个调用类
                // With isAllCaller false, the loop stops at the first match, so only the nearest
                // caller is reported.
                break;
            }
        }
        return result.toString();
    }

    /**
     * Logcat only. getSDCacheFile calls it when the cache folder neither exists nor can be
     * created.
     */
    private static void w() {
        Log.w(LOG_TAG_STRING, "Unable to create external cache directory");
    }
}
