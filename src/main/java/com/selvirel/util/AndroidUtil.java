/*
 * Gathers static helpers for an Android client. Most methods read or write single keys in one
 * private SharedPreferences file named by LOGINSTATESFILENAME. Each write opens an editor and
 * commits at once, so a value saved by one method is visible to every getter using the same key.
 * Alongside the store sit helpers for external-storage space, toast messages, weekday text,
 * network and Wi-Fi address checks, a random number in a range, file names taken from URLs and a
 * bracket-stripping string parser. The class keeps no state of its own: the preferences file is
 * the only shared state, and clearSharedPreferences wipes all of it.
 */
package com.selvirel.util;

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

	public static final String CURRENT_TIME = "current_time";
	
	/**
	 * Key names for entries in the preferences file; the RECOMMEND_PATH_PIC_* keys hold one stored
	 * path each, three for speak and three for read.
	 */
	public static final String RECOMMEND_PATH = "recommend_path";
	public static final String RECOMMEND_PATH_PIC_SPREAK_1 = "recommend_path_pic_spreak_1";
	public static final String RECOMMEND_PATH_PIC_SPREAK_2 = "recommend_path_pic_spreak_2";
	public static final String RECOMMEND_PATH_PIC_SPREAK_3 = "recommend_path_pic_spreak_3";
	public static final String RECOMMEND_PATH_PIC_READ_1 = "recommend_path_pic_read_1";
	public static final String RECOMMEND_PATH_PIC_READ_2 = "recommend_path_pic_read_2";
	public static final String RECOMMEND_PATH_PIC_READ_3 = "recommend_path_pic_read_3";
	/**
	 * Name of the single private preferences file used by every accessor below, including
	 * SaveStars and getUserInfo_android, which open it directly.
	 */
	public static final String LOGINSTATESFILENAME = "selvirel-project";

	public static final String LOGINSTATES = "loginstates";
	public static final String DAILY_PATH = "daily_path";

	/**
	 * Prefix, not a full key: saveCourseMyPath appends a code, so code "42" is stored under
	 * "course_my_path_42".
	 */
	public static final String COURSE_MY_PATH = "course_my_path_";

	public static final String MORE_PKG_READ_PATH = "more_pkg_read_path";
	public static final String MORE_PKG_SPEAK_PATH = "more_pkg_speak_path";

	public static final String PKG = "pkg";
	public static final String SUCCESS_RESULT = "success_result";

	public static final String CLIENT_INSTALL_CURRENT_TIME = "client_install_current_time";
	public static final String SELVIREL_USER_HEAD_PATH = "selvirel_user_head_path";
	public static final String INSTITUTION_NAME = "institution_name";
	public static final String LOGIN_XML_PATH = "login_xml_path";
	/**
	 * Prefix joined with a login name by getBindSuccess and saveBindSuccess, giving one bind flag
	 * per login name.
	 */
	public static final String KEY_BIND_INSTITUTION = "key_bind_Institution";
	public static final String RS_URL = "rs_url";
	public static final String NAT_IP = "nat_ip";

	/**
	 * File name suffixes that include the leading dot, so they can be appended straight to a base
	 * name.
	 */
	public static final String FILE_SUFFIX_ISB = ".isb";
	public static final String FILE_SUFFIX_LES = ".les";
	public static final String FILE_SUFFIX_XML = ".xml";
	public static final String FILE_SUFFIX_WAV = ".wav";
	public static final String FILE_SUFFIX_XAT = ".xat";
	
	/**
	 * 获取当前SD卡的状态
	 * 
	 * @return 0表示SD卡不存在； 2表示SD卡内空间小于3M ；1表示正常使用
	 */
	public static final int SD_CARD_NOT_AVAILABLE = 0;
	public static final int SD_CARD_AVAILABLE = 1;
	public static final int SD_CARD_SPACE_NOT_ENOUGH = 2;

	/**
	 * Returns SD_CARD_NOT_AVAILABLE unless external storage is mounted; otherwise it compares free
	 * space in KB with 3 * 1024 KB. For example, 768 free blocks of 4096 bytes give 3,145,728 /
	 * 1024 = 3072 KB, exactly the limit, so the result is SD_CARD_AVAILABLE; 767 blocks give 3068
	 * KB and SD_CARD_SPACE_NOT_ENOUGH.
	 */
	public static int getSDCardStatus() {
		String status = Environment.getExternalStorageState();
		// The -1 is never returned, because each branch below overwrites it.
		int myStatus = -1;

		if (status.equals(Environment.MEDIA_MOUNTED)) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			// Both values are held as long before multiplying, so the byte count of a large card
			// does not overflow int.
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			if ((availableBlocks * blockSize / 1024) >= 3 * 1024) {
				myStatus = SD_CARD_AVAILABLE;
			} else {
				myStatus = SD_CARD_SPACE_NOT_ENOUGH;
			}
		} else {
			myStatus = SD_CARD_NOT_AVAILABLE;
		}
		return myStatus;
	}

	/**
	 * Removes every key in the shared file at once, so login state, cached paths, package flags,
	 * bind flags and the starsrule entry all fall back to their getter defaults.
	 */
	public static void clearSharedPreferences(Context c) {
		SharedPreferences.Editor tran = getSharedPreferences(c).edit();
		tran.clear();
		tran.commit();
	}

	/**
	 * Every getter and setter goes through here, so all keys share one file and one namespace.
	 */
	private static SharedPreferences getSharedPreferences(Context c) {
		SharedPreferences sp = c.getSharedPreferences(LOGINSTATESFILENAME,
				Context.MODE_PRIVATE);
		return sp;
	}

	/**
	 * False until saveLoginStates stores true, and false again after clearSharedPreferences.
	 */
	public static boolean getLoginStates(Context c) {
		return getSharedPreferences(c).getBoolean(LOGINSTATES, false);
	}

	/**
	 * The string getters in this class return null when their key was never saved.
	 */
	public static String getInstitutionName(Context c) {
		return getSharedPreferences(c).getString(INSTITUTION_NAME, null);
	}

	/**
	 * 获取本地缓存的登录xml路径
	 * 
	 * @param c
	 * @return
	 */
	public static String getLoginXmlPath(Context c) {
		return getSharedPreferences(c).getString(LOGIN_XML_PATH, null);
	}
	/**
	 * 获取本地缓存的Daily xml路径
	 * 
	 * @param c
	 * @return
	 */
	public static String getDailyPath(Context c) {
		return getSharedPreferences(c).getString(DAILY_PATH, null);
	}

	/**
	 * 获取推荐Daily文件路径
	 * 
	 * @param c
	 * @return
	 */
	public static String getRecommendPath(Context c) {
		return getSharedPreferences(c).getString(RECOMMEND_PATH, null);
	}
	/**
	 * 获取推荐图片路径
	 * 
	 * @param c
	 * @return
	 */
	public static String getRecommendPathSpreak1(Context c) {
		return getSharedPreferences(c).getString(RECOMMEND_PATH_PIC_SPREAK_1, null);
	}
	/**
	 * 获取推荐图片路径
	 * 
	 * @param c
	 * @return
	 */
	public static String getRecommendPathSpreak2(Context c) {
		return getSharedPreferences(c).getString(RECOMMEND_PATH_PIC_SPREAK_2, null);
	}
	/**
	 * 获取推荐图片路径
	 * 
	 * @param c
	 * @return
	 */
	public static String getRecommendPathSpreak3(Context c) {
		return getSharedPreferences(c).getString(RECOMMEND_PATH_PIC_SPREAK_3, null);
	}
	/**
	 * 获取推荐图片路径
	 * 
	 * @param c
	 * @return
	 */
	public static String getRecommendPathRead1(Context c) {
		return getSharedPreferences(c).getString(RECOMMEND_PATH_PIC_READ_1, null);
	}
	/**
	 * 获取推荐图片路径
	 * 
	 * @param c
	 * @return
	 */
	public static String getRecommendPathRead2(Context c) {
		return getSharedPreferences(c).getString(RECOMMEND_PATH_PIC_READ_2, null);
	}
	/**
	 * 获取推荐图片路径
	 * 
	 * @param c
	 * @return
	 */
	public static String getRecommendPathRead3(Context c) {
		return getSharedPreferences(c).getString(RECOMMEND_PATH_PIC_READ_3, null);
	}
	
	/**
	 * 获取更多包的缓存路径
	 * 
	 * @param c
	 * @return
	 */
	public static String getSpreakMorePath(Context c) {
		return getSharedPreferences(c).getString(MORE_PKG_SPEAK_PATH, null);
	}

	/**
	 * 获取更多的音频包是否已经下载
	 * 
	 * @param context
	 * @return
	 */
	public static boolean getPkgDownStates(Context context, String code) {
		// The code itself is the key, with no prefix, unlike the course paths and bind flags;
		// false means the code was never recorded.
		return getSharedPreferences(context).getBoolean(code, false);
	}

	/**
	 * Returns 0 when saveClientDayTime has never run; the primitive is boxed into a Long, so the
	 * result is never null.
	 */
	public static Long getClientDayTime(Context context) {
		return getSharedPreferences(context).getLong(CLIENT_INSTALL_CURRENT_TIME,0);
	}
	/**
	 * saveLoginData, saveSingleFilePath and saveData all store a string under a caller-given key
	 * in the same file, so they are interchangeable, and getLoginData or getData reads any of them
	 * back.
	 */
	public static void saveLoginData(Context c, String key, String values) {
		SharedPreferences.Editor tran = getSharedPreferences(c).edit();
		tran.putString(key, values);
		// commit writes synchronously on the calling thread; its boolean result is ignored here,
		// as in every setter in this class.
		tran.commit();
	}
	public static String getLoginData(Context c, String key) {
		return getSharedPreferences(c).getString(key, null);
	}

	public static String getData(Context c, String key) {
		return getSharedPreferences(c).getString(key, null);
	}
	public static void saveLoginStates(Context c, boolean states) {
		SharedPreferences.Editor tran = getSharedPreferences(c).edit();
		tran.putBoolean(LOGINSTATES, states);
		tran.commit();
	}

	public static void saveInstitutionName(Context c, String ipName) {
		SharedPreferences.Editor tran = getSharedPreferences(c).edit();
		tran.putString(INSTITUTION_NAME, ipName);
		tran.commit();
	}

	/**
	 * 本地缓存登录xml路径
	 */
	public static void saveLoginXmlPath(Context c, String loginPath) {
		SharedPreferences.Editor tran = getSharedPreferences(c).edit();
		tran.putString(LOGIN_XML_PATH, loginPath);
		tran.commit();
	}
	/**
	 * 本地缓存DailyPathxml路径
	 */
	public static void saveDailyPath(Context c, String dailyurl) {
		SharedPreferences.Editor tran = getSharedPreferences(c).edit();
		tran.putString(DAILY_PATH, dailyurl);
		tran.commit();
	}
	
	public static void saveSingleFilePath(Context c, String key,String value) {
		SharedPreferences.Editor tran = getSharedPreferences(c).edit();
		tran.putString(key, value);
		tran.commit();
	}

	/**
	 * 推荐daily文件路径
	 * 
	 * @param c
	 * @param recommend
	 */
	public static void saveRecommendPath(Context c, String recommend) {
		SharedPreferences.Editor tran = getSharedPreferences(c).edit();
		tran.putString(RECOMMEND_PATH, recommend);
		tran.commit();
	}
	/**推荐图片路径
	 * 
	 */
	public static void saveRecommendPathSpreak1(Context c, String url) {
		SharedPreferences.Editor tran = getSharedPreferences(c).edit();
		tran.putString(RECOMMEND_PATH_PIC_SPREAK_1, url);
		tran.commit();
	}
	/**推荐图片路径
	 * 
	 */
	public static void saveRecommendPathSpreak2(Context c, String url) {
		SharedPreferences.Editor tran = getSharedPreferences(c).edit();
		tran.putString(RECOMMEND_PATH_PIC_SPREAK_2, url);
		tran.commit();
	}
	/**推荐图片路径
	 * 
	 */
	public static void saveRecommendPathSpreak3(Context c, String url) {
		SharedPreferences.Editor tran = getSharedPreferences(c).edit();
		tran.putString(RECOMMEND_PATH_PIC_SPREAK_3, url);
		tran.commit();
	}
	/**推荐图片路径
	 * 
	 */
	public static void saveRecommendPathRead1(Context c, String url) {
		SharedPreferences.Editor tran = getSharedPreferences(c).edit();
		tran.putString(RECOMMEND_PATH_PIC_READ_1, url);
		tran.commit();
	}
	/**推荐图片路径
	 * 
	 */
	public static void saveRecommendPathRead2(Context c, String url) {
		SharedPreferences.Editor tran = getSharedPreferences(c).edit();
		tran.putString(RECOMMEND_PATH_PIC_READ_2, url);
		tran.commit();
	}
	/**推荐图片路径
	 * 
	 */
	public static void saveRecommendPathRead3(Context c, String url) {
		SharedPreferences.Editor tran = getSharedPreferences(c).edit();
		tran.putString(RECOMMEND_PATH_PIC_READ_3, url);
		tran.commit();
	}

	/**
	 * Stored under COURSE_MY_PATH plus code, so getData(c, COURSE_MY_PATH + code) reads it back.
	 */
	public static void saveCourseMyPath(Context c, String code, String downMsg) {
		SharedPreferences.Editor tran = getSharedPreferences(c).edit();
		tran.putString(COURSE_MY_PATH + code, downMsg);
		tran.commit();
	}

	public static void saveMorePkgReadPath(Context c, String readpath) {
		SharedPreferences.Editor tran = getSharedPreferences(c).edit();
		tran.putString(MORE_PKG_READ_PATH, readpath);
		tran.commit();
	}

	public static void saveMorePkgSpeakPath(Context c, String speakPath) {
		SharedPreferences.Editor tran = getSharedPreferences(c).edit();
		tran.putString(MORE_PKG_SPEAK_PATH, speakPath);
		tran.commit();
	}

	/**
	 * 保存更多的音频包是否已经下载
	 * 
	 * @param context
	 * @param down
	 */
	public static void savePkgDownStates(Context context, String code,
			boolean down) {
		SharedPreferences.Editor tran = getSharedPreferences(context).edit();
		tran.putBoolean(code, down);
		tran.commit();
	}

	public static void saveClientDayTime(Context context, long clientDay) {
		SharedPreferences.Editor tran = getSharedPreferences(context).edit();
		tran.putLong(CLIENT_INSTALL_CURRENT_TIME, clientDay);
		tran.commit();
	}

	public static void saveData(Context c, String key, String code) {
		SharedPreferences.Editor tran = getSharedPreferences(c).edit();
		tran.putString(key, code);
		tran.commit();
	}

	/**
	 * 根据当前日期获取是星期几
	 */
	public static String getDayOfWeek() {
		// Uses the default time zone and maps Calendar's DAY_OF_WEEK (SUNDAY = 1 through SATURDAY
		// = 7) to one character; all seven values have a case, so mWay is set on every path.
		String mWay = null;
		final Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getDefault());
		int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
		switch (dayOfWeek) {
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

		// The result is the escaped two-character prefix followed by the character chosen above.
		return "\u661f\u671f" + mWay;
	}

	/**
	 * show a message nearby
	 * @param c
	 * @param message
	 * @param longer
	 *            if true ,Toast.LENGTH_LONG else Toast.LENGTH_SHORT
	 */

	public static void toast(Context c,String message,boolean longer){
		// The flag picks LENGTH_LONG or LENGTH_SHORT; the two-argument overloads below pass false,
		// so they always show short toasts.
		if (longer) {
			Toast.makeText(c, message, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(c, message, Toast.LENGTH_SHORT).show();
		}
	}
	public static void toast(Context c,String message){
		toast(c, message, false);
		
	}
	/**
	 * The int overloads take a string resource id, which Toast.makeText resolves through the
	 * context.
	 */
	public static void toast(Context c,int message){
		toast(c, message, false);
		
	}
	public static void toast(Context c,int message,boolean longer){
		if(longer){
			Toast.makeText(c,message,Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(c,message,Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 去除字符串中的[]：符号
	 * 
	 * @param strings
	 * @return
	 */
	public static String deleteFuHao(String strings) {

		StringBuffer items = new StringBuffer();
		int start = 0;
		int end = 0;

		// Each pass takes the text just before the first colon. It starts after the first comma
		// when that comma comes earlier, and at index 0 otherwise (including no comma, since -1 +
		// 1 = 0); then it drops everything up to the colon. For "[a:1,b:2]", pass one takes "[a"
		// and leaves "1,b:2]"; pass two takes "b" and leaves "2]". The result is "a b" once the
		// trailing space and the brackets are removed. A colon at index 0 also ends the loop.
		while (strings.indexOf(":") > 0) {
			start = strings.indexOf(",");
			end = strings.indexOf(":");
			if (start > end) {
				start = 0;
			} else {
				start++;
			}
			String temp = strings.substring(start, end);
			items.append(temp + " ");
			strings = strings.substring(end + 1);
		}

		// Drops the trailing space appended after the last token; with no token the result is
		// empty.
		return items.toString()
				.substring(0, Math.max(0, items.toString().length() - 1))
				.replace("[", "").replace("]", "");
	}

	/**
	 * 检查网络状况
	 * 
	 * @param act
	 * @return
	 */
	public static boolean detect(Activity act) {
		// Returns false when the connectivity service or an active network is missing; otherwise
		// the active network's isAvailable decides.
		boolean netStatus = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) act
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {

			NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				netStatus = mNetworkInfo.isAvailable();
			}
		}
		return netStatus;
	}

	public static String getLocaleIp(Context context) {
		WifiManager mWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
		String ipAddressInfo;
		int ipAddr = wifiInfo.getIpAddress();
		if (ipAddr == 0){
			ipAddressInfo = null;
		}else {
			ipAddressInfo = ((ipAddr & 0xff) + "." + ((ipAddr >> 8) & 0xff)
					+ "." + ((ipAddr >> 16) & 0xff) + "." + (ipAddr >> 24 & 0xff));
		}
		return ipAddressInfo;
	}
	/** 指定范围随机数生成 */
	public static int getRandomNum(int min, int max){
		Random random = new Random();
		// nextInt(max) gives 0..max-1, the modulo folds that into 0..max-min, and adding min
		// shifts it. For min 1 and max 3: 0..2, then 0..2, then 1..3.
		return random.nextInt(max) % (max - min + 1) + min;
	}
	
	/**
	 * 从url里面截取文件的名字
	 * @return
	 */
	public static String getFileName(String url){
		// Null or empty input is returned as is. Otherwise the text after the last '/' is
		// returned, so "a/b/c.wav" gives "c.wav"; a string without '/' comes back whole because
		// lastIndexOf returns -1.
		if(TextUtils.isEmpty(url)){
			return url;
		}else {
			return url.substring(url.lastIndexOf("/")+1);
		}
	}
	
	/**
	 * Defaults to false for a login name that was never saved.
	 */
	public static boolean getBindSuccess(Context c, String loginName) {
		return getSharedPreferences(c).getBoolean(KEY_BIND_INSTITUTION+loginName,
				false);
	}

	public static void saveBindSuccess(Context c,String loginName,boolean status) {
		SharedPreferences.Editor tran = getSharedPreferences(c).edit();
		tran.putBoolean(KEY_BIND_INSTITUTION+loginName, status);
		tran.commit();
	}

	/**
	 * 保存用户的权限
	 * @param c
	 * @param starsRule
	 * @return
	 */
    public static boolean SaveStars(Context c, String starsRule) {
    	// Returns false only when an exception is thrown; the commit result does not affect the
    	// return value.
    	boolean result = true;
		try{
			SharedPreferences sp = c.getSharedPreferences(LOGINSTATESFILENAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("starsrule", starsRule);
			editor.commit();
		}catch(Exception e){
			e.printStackTrace();
			result = false;
		}
		return result;
	}
    
    /**
     * Reads the entry that SaveStars writes: null if it was never saved, and an empty string if
     * reading throws.
     */
    public static String getUserInfo_android(Context c){
		String starsrule = null;
		try{
			SharedPreferences sp = c.getSharedPreferences(LOGINSTATESFILENAME, Context.MODE_PRIVATE); 
			starsrule = sp.getString("starsrule", null);
		}catch(Exception e){
			e.printStackTrace();
			starsrule = "";
		}
		return starsrule;
	}

}
