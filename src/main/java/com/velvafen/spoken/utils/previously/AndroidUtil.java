/*
 * Static helpers for an Android app; most of them read or write one private SharedPreferences file
 * named by LOGINSTATESFILENAME. Every save method opens an editor on that file, puts one value and
 * calls commit. Each getter reads with a default of null, false or 0, so a value that was never
 * saved, or was wiped by clearSharedPreferences, reads as that default. Some keys are fixed
 * constants, others add a caller string to a prefix or are the caller's string itself, so the
 * matching getter must be given the same string. The rest covers SD card space, toasts, the week
 * day, network and Wi-Fi address checks, random numbers, file names and splitting a labelled name
 * string.
 */
package com.velvafen.spoken.utils.previously;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

public class AndroidUtil {
    //sharedPreferences文件名
    public static final String LOGINSTATESFILENAME = "selvirel-project";
    //登录与否的标志
    public static final String LOGINSTATES = "loginstates";
    //登录xml路径
    public static final String LOGIN_XML_PATH = "login_xml_path";
    //每日一句路径
    public static final String DAILY_PATH = "daily_path";
    //推荐路径
    public static final String RECOMMEND_PATH = "recommend_path";
    //推荐路径spreak图片1
    public static final String RECOMMEND_PATH_PIC_SPREAK_1 = "recommend_path_pic_spreak_1";
    //推荐路径spreak图片2
    public static final String RECOMMEND_PATH_PIC_SPREAK_2 = "recommend_path_pic_spreak_2";
    //推荐路径spreak图片3
    public static final String RECOMMEND_PATH_PIC_SPREAK_3 = "recommend_path_pic_spreak_3";
    //推荐路径read图片1
    public static final String RECOMMEND_PATH_PIC_READ_1 = "recommend_path_pic_read_1";
    //推荐路径read图片2
    public static final String RECOMMEND_PATH_PIC_READ_2 = "recommend_path_pic_read_2";
    //推荐路径read图片3
    public static final String RECOMMEND_PATH_PIC_READ_3 = "recommend_path_pic_read_3";
    //更多朗读路径
    public static final String MORE_PKG_READ_PATH = "more_pkg_read_path";
    //更多口语路径
    public static final String MORE_PKG_SPEAK_PATH = "more_pkg_speak_path";
    //我的课包路径
    public static final String COURSE_MY_PATH = "course_my_path_";
    //机构名称
    public static final String INSTITUTION_NAME = "institution_name";
    //大头贴路径
    public static final String SELVIREL_USER_HEAD_PATH = "selvirel_user_head_path";
    public static final String SUCCESS_RESULT = "success_result";
    //团体名称
    public static final String PKG = "pkg";
    //退出登录时判断是否已经绑定过
    public static final String KEY_BIND_INSTITUTION = "key_bind_Institution";
    //服务器系统当前时间
    public static final String CURRENT_TIME = "current_time";
    //客户端安装这一天时间
    public static final String CLIENT_INSTALL_CURRENT_TIME = "client_install_current_time";
    //nat访问路径
    public static final String NAT_IP = "nat_ip";
    //rs访问路径
    public static final String RS_URL = "rs_url";

    //文件后缀
    public static final String FILE_SUFFIX_ISB = ".isb";
    public static final String FILE_SUFFIX_LES = ".les";
    public static final String FILE_SUFFIX_WAV = ".wav";
    public static final String FILE_SUFFIX_XAT = ".xat";
    public static final String FILE_SUFFIX_XML = ".xml";

    //sd卡不可用
    public static final int SD_CARD_NOT_AVAILABLE = 0;
    //可用
    public static final int SD_CARD_AVAILABLE = 1;
    //空间不够
    public static final int SD_CARD_SPACE_NOT_ENOUGH = 2;

    /**
     * 检测SD卡是否可用
     */
    public static int getSDCardStatus() {
        int status;
        /**得到当前外部存储设备的状态 */
        String SDCardStatus = Environment.getExternalStorageState();
        // Only the mounted state counts as usable; any other state, read-only included, gives
        // SD_CARD_NOT_AVAILABLE without touching StatFs.
        if (Environment.MEDIA_MOUNTED.equals(SDCardStatus)) {
            status = SD_CARD_AVAILABLE;
            File pathFile = Environment.getExternalStorageDirectory();
            StatFs statfs = new StatFs(pathFile
                    .getPath());
            /**获取可供程序使用的Block数量 */
            long nAvailableBlocks = statfs.getAvailableBlocks();
            /**计算 SDCard 剩余大小(字节) */
            long nSDFreeSize = nAvailableBlocks * statfs.getBlockSize();
            // The free byte count is turned into KB and compared with 3 * 1024 KB, so anything
            // under 3 MB is reported as not enough; for example 2,000,000 bytes gives 1953 KB,
            // which is below 3072.
            if((nSDFreeSize/1024) < 1024 * 3) status = SD_CARD_SPACE_NOT_ENOUGH;
        } else {
            status = SD_CARD_NOT_AVAILABLE;
        }
        return status;
    }

    /**清空sharedPreferences*/
    public static void clearSharedPreferences(Context context) {
        // Removes every key in the file in one commit: the login flag, saved paths, download and
        // bind flags and the install day all go back to their defaults.
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.clear();
        editor.commit();
    }

    /**
     * 获取SharedPreferences对象
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        // MODE_PRIVATE limits the file to this app; every helper in the class goes through here,
        // so they all share one key space.
        return context.getSharedPreferences(LOGINSTATESFILENAME,
                Context.MODE_PRIVATE);
    }

    /**
     * 获得当前的登录状态
     */
    public static boolean getLoginStates(Context context) {
        // False until saveLoginStates stores true, and false again after the file is cleared.
        return getSharedPreferences(context).getBoolean(LOGINSTATES, false);
    }

    /**
     * 获取机构名称
     */
    public static String getInstitutionName(Context context) {
        // Null when no institution name has been saved, so callers must handle a null result.
        return getSharedPreferences(context).getString(INSTITUTION_NAME, null);
    }

    /**
     * 获取登录xml路径
     */
    public static String getLoginXmlPath(Context context) {
        return getSharedPreferences(context).getString(LOGIN_XML_PATH, null);
    }

    /**
     * 获取每天一句xml路径
     */
    public static String getDailyPath(Context context) {
        return getSharedPreferences(context).getString(DAILY_PATH, null);
    }

    /**
     * 获取推荐xml路径
     */
    public static String getRecommendPath(Context context) {
        return getSharedPreferences(context).getString(RECOMMEND_PATH, null);
    }

    /**
     * 获取推荐口语图片路径1
     */
    public static String getRecommendPathSpreak1(Context context) {
        // Each of the six recommend picture getters pairs with the save method of the same number
        // and kind; a mismatched number reads a different key or null.
        return getSharedPreferences(context).getString(RECOMMEND_PATH_PIC_SPREAK_1, null);
    }

    /**
     * 获取推荐口语图片路径2
     */
    public static String getRecommendPathSpreak2(Context context) {
        return getSharedPreferences(context).getString(RECOMMEND_PATH_PIC_SPREAK_2, null);
    }

    /**
     * 获取推荐口语图片路径3
     */
    public static String getRecommendPathSpreak3(Context context) {
        return getSharedPreferences(context).getString(RECOMMEND_PATH_PIC_SPREAK_3, null);
    }

    /**
     * 获取推荐朗读图片路径1
     */
    public static String getRecommendPathRead1(Context context) {
        return getSharedPreferences(context).getString(RECOMMEND_PATH_PIC_READ_1, null);
    }

    /**
     * 获取推荐朗读图片路径2
     */
    public static String getRecommendPathRead2(Context context) {
        return getSharedPreferences(context).getString(RECOMMEND_PATH_PIC_READ_2, null);
    }

    /**
     * 获取推荐朗读图片路径3
     */
    public static String getRecommendPathRead3(Context context) {
        return getSharedPreferences(context).getString(RECOMMEND_PATH_PIC_READ_3, null);
    }

    /**
     * 获取更多朗读路径
     */
    public static String getSpreakMorePath(Context context) {
        // Reads MORE_PKG_SPEAK_PATH, the key written by saveMorePkgSpeakPath.
        return getSharedPreferences(context).getString(MORE_PKG_SPEAK_PATH, null);
    }

    /**
     * 返回课包是否完全下载
     */
    public static boolean getPkgDownStates(Context context, String filePath) {
        // The file path itself is the key, with no prefix, so it lives beside the fixed keys; it
        // reads true only after savePkgDownStates stored true for exactly the same string.
        return getSharedPreferences(context).getBoolean(filePath, false);
    }

    /**
     * 返回客户端安装这一天时间
     */
    public static Long getClientDayTime(Context context) {
        // Returns 0 when no install day was saved; the long is boxed into a Long, so the result is
        // never null.
        return getSharedPreferences(context).getLong(CLIENT_INSTALL_CURRENT_TIME, 0);
    }

    /**
     * 保存登录名，密码
     */
    public static void saveLoginData(Context context, String loginNameOrPasswd,
                                     String data) {
        // The caller chooses the key, so login name and password each need their own key string;
        // getLoginData or getData reads it back.
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(loginNameOrPasswd, data);
        editor.commit();
    }

    /**
     * 返回登录名，密码
     */
    public static String getLoginData(Context context, String loginNameOrPasswd) {
        return getSharedPreferences(context).getString(loginNameOrPasswd, null);
    }

    /**
     * 返回保存的任意数据
     */
    public static String getData(Context context, String loginNameOrPasswd) {
        // Same lookup as getLoginData; either one reads any string stored by saveLoginData,
        // saveData or saveSingleFilePath under the same key.
        return getSharedPreferences(context).getString(loginNameOrPasswd, null);
    }

    /**
     * 保存登录与否的标志
     */
    public static void saveLoginStates(Context context, boolean loginStates) {
        // commit writes to disk before it returns; its boolean result is not checked here or in
        // the other save methods.
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putBoolean(LOGINSTATES, loginStates);
        editor.commit();
    }

    /**
     * 保存机构名称
     */
    public static void saveInstitutionName(Context context, String institution) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(INSTITUTION_NAME, institution);
        editor.commit();
    }

    /**
     * 保存登录xml路径
     */
    public static void saveLoginXmlPath(Context context, String loginPath) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(LOGIN_XML_PATH, loginPath);
        editor.commit();
    }

    /**
     * 保存每日一句xml路径
     */
    public static void saveDailyPath(Context context, String dailypath) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(DAILY_PATH, dailypath);
        editor.commit();
    }


    /**
     * 保存单个文件路径数据
     */
    public static void saveSingleFilePath(Context context, String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 保存推荐xml路径
     */
    public static void saveRecommendPath(Context context, String recommendPath) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(RECOMMEND_PATH, recommendPath);
        editor.commit();
    }

    /**
     * 保存推荐spreak图片路径1
     */
    public static void saveRecommendPathSpreak1(Context context, String path) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(RECOMMEND_PATH_PIC_SPREAK_1, path);
        editor.commit();
    }

    /**
     * 保存推荐spreak图片路径2
     */
    public static void saveRecommendPathSpreak2(Context context, String path) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(RECOMMEND_PATH_PIC_SPREAK_2, path);
        editor.commit();
    }

    /**
     * 保存推荐spreak图片路径3
     */
    public static void saveRecommendPathSpreak3(Context context, String path) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(RECOMMEND_PATH_PIC_SPREAK_3, path);
        editor.commit();
    }

    /**
     * 保存推荐read图片路径1
     */
    public static void saveRecommendPathRead1(Context context, String path) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(RECOMMEND_PATH_PIC_READ_1, path);
        editor.commit();
    }

    /**
     * 保存推荐read图片路径2
     */
    public static void saveRecommendPathRead2(Context context, String path) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(RECOMMEND_PATH_PIC_READ_2, path);
        editor.commit();
    }

    /**
     * 保存推荐read图片路径3
     */
    public static void saveRecommendPathRead3(Context context, String path) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(RECOMMEND_PATH_PIC_READ_3, path);
        editor.commit();
    }

    /**
     * 保存课包名与对应的课包路径
     */
    public static void saveCourseMyPath(Context context, String key, String path) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        // The stored key is COURSE_MY_PATH followed by the caller's key, so "abc" is stored under
        // "course_my_path_abc"; reading it back needs that same combined key, for instance through
        // getData.
        editor.putString(COURSE_MY_PATH + key, path);
        editor.commit();
    }

    /**
     * 保存更多朗读路径
     */
    public static void saveMorePkgReadPath(Context context, String path) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(MORE_PKG_READ_PATH, path);
        editor.commit();
    }

    /**
     * 保存更多口语路径
     */
    public static void saveMorePkgSpeakPath(Context context, String path) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(MORE_PKG_SPEAK_PATH, path);
        editor.commit();
    }

    /**
     * 保存课包下载完成
     */
    public static void savePkgDownStates(Context context, String filePath, boolean success) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        // Stores under the raw file path, the same key getPkgDownStates reads; passing false
        // overwrites an earlier true.
        editor.putBoolean(filePath, success);
        editor.commit();
    }

    /**
     * 保存客户端安装这一天时间
     */
    public static void saveClientDayTime(Context context, long dayTime) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        // Overwrites any earlier day; getClientDayTime returns it as a Long, or 0 if this was
        // never called.
        editor.putLong(CLIENT_INSTALL_CURRENT_TIME, dayTime);
        editor.commit();
    }

    /**
     * 保存任意数据
     */
    public static void saveData(Context context, String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Maps Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday, to a Chinese day
     * character and prefixes 星期, so a Wednesday gives 星期三 and a Sunday gives 星期天.
     */
    public static String getDayOfWeek() {
        String mWay = null;
        Calendar c = Calendar.getInstance();
        // Uses the device's default time zone, so the day is the local one.
        c.setTimeZone(TimeZone.getDefault());
        int i = c.get(Calendar.DAY_OF_WEEK);
        switch (i) {
            case Calendar.SUNDAY:
                mWay = "天";
                break;
            case Calendar.MONDAY:
                mWay = "一";
                break;
            case Calendar.TUESDAY:
                mWay = "二";
                break;
            case Calendar.WEDNESDAY:
                mWay = "三";
                break;
            case Calendar.THURSDAY:
                mWay = "四";
                break;
            case Calendar.FRIDAY:
                mWay = "五";
                break;
            case Calendar.SATURDAY:
                mWay = "六";
                break;
        }
        return "星期" + mWay;
    }

    /**自定义toast*/
    public static void toast(Context context, String text, boolean isLong) {
        // isLong picks LENGTH_LONG over LENGTH_SHORT; the String overloads show the text as given.
        if (isLong) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    /**自定义toast*/
    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**自定义toast*/
    public static void toast(Context context, int text) {
        // The int is passed to Toast.makeText as a string resource id, so it must name an existing
        // resource; it is not a number to print.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**自定义toast*/
    public static void toast(Context context, int text, boolean isLong) {
        if (isLong) {
            Toast.makeText(context, text, Toast.LENGTH_LONG)
                    .show();
        } else {
            Toast.makeText(context, text, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**取出每个":"前(上一个","之后)的名称，以空格连接并去掉方括号*/
    public static String deleteFuHao(String originName) {
        StringBuffer sb = new StringBuffer();
        int idx = 0;
        // Each pass takes the text before the next ':' and drops everything up to and including
        // it; a ':' at index 0 ends the loop because the test is > 0. For "[a:1,b:2]", the first
        // pass finds the comma after the colon, so the name is "[a". The rest, "1,b:2]", has its
        // comma first, so the name is "b". No colon remains in "2]", so the loop ends.
        while (originName.indexOf(":") > 0) {
            // If the first ',' comes after the ':' or there is none (-1), the name starts at 0;
            // otherwise it starts just after the first ',', so "x,y,z:1" gives "y,z".
            idx = originName.indexOf(",") > originName.indexOf(":") ? 0 : (originName.indexOf(",") + 1);
            String name = originName.substring(idx, originName.indexOf(":"));
            sb.append(name + " ");
            originName = originName.substring(originName.indexOf(":") + 1);
        }

        // Drops the single trailing space left by the last append; with no name the result is
        // empty.
        String resultName = sb.toString().substring(0, Math.max(0, sb.toString().length() - 1));
        // Brackets are removed only after joining, so "[a b" becomes "a b"; brackets inside a name
        // are dropped as well.
        resultName = resultName.replace("[", "");
        resultName = resultName.replace("]", "");
        return resultName;
    }

    /**检测网络状态*/
    public static boolean detect(Activity activity) {
        boolean netStatus = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
            // Returns true only when there is an active network whose isAvailable reports true; a
            // null manager or no active network gives false.
            if (networkinfo != null && networkinfo.isAvailable()) {
                netStatus = true;
            }
        }
        return netStatus;
    }

    public static String getLocaleIp(Context context) {
        WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        // The int holds the first octet in its lowest byte, so the bytes are printed from low to
        // high; for example 0x0101A8C0 gives 192.168.1.1.
        int ipAddr = wifiInfo.getIpAddress();
        if (ipAddr == 0) {
            return null;
        }
        return ((ipAddr & 0xff) + "." + ((ipAddr >> 8) & 0xff) + "." + ((ipAddr >> 16) & 0xff) + "." + (ipAddr >> 24 & 0xff));
    }

    /**
     * 生成随机数
     */
    public static int getRandomNum(int min, int max) {
        Random rand = new Random();
        // With min 3 and max 5, nextInt(5) yields 0 to 4, modulo 3 maps that to 0 to 2, and adding
        // min gives 3 to 5; max must be positive or nextInt throws.
        int value = rand.nextInt(max) % (max - min + 1) + min;
        return value;
    }

    /**
     * 根据绝对路径返回文件名
     */
    public static String getFileName(String path) {
        String name = path;
        if (!TextUtils.isEmpty(path)) {
            // Takes the text after the last '/', so "/sdcard/a/b.wav" gives "b.wav"; with no '/',
            // lastIndexOf is -1 and the whole string comes back, and a null or empty path is
            // returned unchanged.
            name = path.substring(path.lastIndexOf("/") + 1);
        }
        return name;
    }

    /**获取绑定是否成功*/
    public static boolean getBindSuccess(Context context, String name) {
        // The key is KEY_BIND_INSTITUTION plus name; saveBindSuccess builds the same prefix plus
        // its url argument, so both must get the same string for the flag to match.
        return getSharedPreferences(context).getBoolean(
                KEY_BIND_INSTITUTION + name, false);
    }

    /**保存是否绑定成功*/
    public static void saveBindSuccess(Context context, String url, boolean success) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putBoolean(KEY_BIND_INSTITUTION + url, success);
        editor.commit();
    }

}
