/*
 * Holds the app's shared strings (relative server paths, root addresses, action names, extra keys)
 * and a success code, plus one lazily created instance. The instance keeps the Context handed to
 * registReceiver and uses it in sendDownProgress. That method turns a zero-based item index into a
 * percentage and broadcasts it under RESPONSE_ACTION_TOTAL_PKG_FILE_URL, with the value stored
 * under TOTAL_PKG_FILE_PROGRESS. registReceiver must run on the instance before sendDownProgress;
 * otherwise mContext is null and the broadcast throws a NullPointerException.
 */
package com.velvafen.spoken.presenter;

import android.content.Context;
import android.content.Intent;

public class BackstageLogic {

    /**
     * Request paths meant to be joined to one of the root addresses below; they differ mostly in
     * their ac and op query values, and most carry f=mobile.
     */
    public static final String LINE_GET_USER_INFO = "/cp.php?ac=profile&op=getprofile&f=mobile";

    public static final String LINE_SAVE_USER_INFO = "/cp.php?ac=profile&f=mobile";

    public static final String LINE_CHANGE = "cp.php?ac=profile&f=mobile";

    public static final String LINE_LOGIN = "do.php?ac=71ee30ae117cddace55bd01714904227&f=mobile";

    public static final String LINE_GET_HEAD_PICTURE ="newcenter/avatar.php?ac=myavatar&f=mobile";

    public static final String LINE_UPDATE_HEAD_PICTURE ="cp.php?ac=updateavatar&f=mobile";

    public static final String LINE_LOGOUT ="cp.php?ac=common&op=logout&f=mobile";

    public static final String LINE_REGISTRATION = "do.php?ac=3c7495bde72b124b806ed64fb89785db&f=mobile";


    /**
     * Paths that already contain a '?' need any further parameters joined with '&', while
     * LINE_QQ_LOGIN and LINE_ORG_QUERY have no query yet, so their first parameter needs '?'.
     */
    public static final String LINE_EVERY_DAY = "cs.php?do=getsentence";
    public static final String LINE_USER_AVATAR = "cp.php?ac=myavatar&f=mobile";

    /**
     * These paths start with ishome/, which ORG_LOGIN_ROOT_URL already ends with, so joining one
     * to that root would repeat the segment.
     */
    public static final String LINE_QQ_LOGIN = "ishome/atqq.php";

    public static final String LINE_ORG_LOGIN = "ishome/atclcn4mobile.php?ac=login";
    public static final String LINE_ORG_QUERY = "ishome/logininfo.php";


    public static final String LINE_MAIN_ALL_DATA ="mbservice.php?ac=indexpage&do=getalldata";


    public static final String LINE_QUERY_INSTITUTION ="cp.php?ac=org&op=getorg&f=mobile";
    public static final String LINE_BIND_INSTITUTION ="cp.php?ac=org&op=bindorg&f=mobile";

    /**
     * The package, course and lesson paths share mbservice.php and change only ac and op, going
     * from a package list to its courses, then a course's lessons, then one lesson's message.
     */
    public static final String LINE_SPREAK_PACKAGE_TOTAL_DATA = "mbservice.php?ac=package&op=list&f=mobile";
    public static final String LINE_SPREAK_PACKAGE_ITEM_DATA = "mbservice.php?ac=package&op=courses&f=mobile";
    public static final String LINE_SPREAK_COURSE_ITEM_DATA = "mbservice.php?ac=course&op=lessons&f=mobile";

    public static final String LINE_SPREAK_LESSON_ITEM_DATA = "mbservice.php?ac=lesson&op=msg&f=mobile";

    public static final String LINE_LESSON_SCORE_RANKING="mbservice.php?ac=study&op=getrank&f=mobile";

    public static final String LINE_UPLOAD_MAIN_RECODER = "mbservice.php?ac=daily&op=upload&f=mobile";

    public static final String LINE_UPLOAD_PRACTICE_SCORE="mbservice.php?ac=study&op=setscore&f=mobile";
    public static final String LINE_GET_PRACTICE_SCORE = "mbservice.php?ac=study&op=getscore&f=mobile";





    /**
     * Every root ends in a slash, so a path without a leading slash can be appended as is.
     */
    public static final String READ_ROOT_URL = "http://da.host.example/extensive/rs/";

    public static final String RESOURCE_ROOT_URL = "http://res.host.example/";

    public static final String DEBUG_ROOT_URL = "http://203.0.113.10/appweb/";

    public  static final String ROOT_URL ="http://da.host.example/";

    public  static final String ORG_LOGIN_ROOT_URL ="http://da.host.example/ishome/";


    /**
     * Keys carry a package-style prefix so they do not clash with keys from other components when
     * placed in an Intent or Bundle.
     */
    public static final String ARGUMENT_RECOMMEND_PIC = "com.selvirel.activity.MainActivity.ARGUMENT_RECOMMEND_PIC";

    public static final String ARGUMENT_PASSWORD = "com.selvirel.activity.ARGUMENT_PASSWORD";

    /**
     * The stored value does not spell the constant's name letter for letter, so senders and
     * readers must both use this constant rather than a typed literal.
     */
    public static final String ARGUMENT_EMAIL = "com.selvirel.activity.ARGUMENT_EMALL";


    public static final String ARGUMENT_ACCOUNT = "com.selvirel.activity.ARGUMENT_ACCOUNT";

    public static final String ARGUMENT_RESULT = "com.selvirel.activity.ARGUMENT_RESULT";

    public static final String ARGUMENT_TYPE = "com.selvirel.activity.ARGUMENT_LOGIN_TYPE";

    public static final String ARGUMENT_REGISTRATION_TYPE = "com.selvirel.activity.ARGUMENT_REGISTRATION_TYPE";

    /**
     * 登陆
     */
    public static final String REQUEST_ACTION_LOGIN = "com.selvirel.activity.LoginActivity.REQUEST_ACTION_LOGIN";

    /**
     * 登录结果返回
     */
    public static final String RESPONSE_ACTION_LOGIN = "com.selvirel.activity.LoginActivity.LOGIN";

    /**
     * 注册
     */
    public static final String REQUEST_ACTION_REGISTRATION = "com.selvirel.activity.RegistrationActivity.REQUEST_ACTION_REGISTRATION";

    /**
     * QQ登录
     */
    public static final String REQUEST_ACTION_QQ_LOGIN = "com.selvirel.activity.LoginActivity.REQUEST_ACTION_QQ_LOGIN";

    /**
     * 机构登录
     */
    public static final String REQUEST_ACTION_ORG_LOGIN = "com.selvirel.activity.LoginActivity.REQUEST_ACTION_ORG_LOGIN";

    /**
     * 机构查询
     */
    public static final String REQUEST_ACTION_ORG_QUERY = "com.selvirel.activity.LoginActivity.REQUEST_ACTION_ORG_QUERY";


    /**
     * 获取用户头像
     */
    public static final String REQUEST_ACTION_USER_AVATAR = "com.selvirel.activity.REQUEST_ACTION_USER_AVATAR";

    public static final String REQUEST_AVATAR_PATH = "com.selvirel.activity.REQUEST_AVATAR_PATH";

    /**
     * 注册结果返回
     */
    public static final String RESPONSE_ACTION_REGISTRATION = "com.selvirel.activity.RegistrationActivity.RESPONSE_ACTION_REGISTRATION";

    /**
     * 退出登录
     */
    public static final String REQUEST_ACTION_LOGOUT = "com.selvirel.activity.LoginActivity.REQUEST_ACTION_LOGOUT";

    /**
     * 获取个人信息
     */
    public static final String REQUEST_ACTION_GET_USERINFO = "com.selvirel.activity.REQUEST_ACTION_GET_USERINFO";


    /**
     * 保存个人信息
     */
    public static final String REQUEST_ACTION_SAVE_USERINFO = "com.selvirel.activity.REQUEST_ACTION_SAVE_USERINFO";


    /**
     * 更新头像信息
     */
    public static final String REQUEST_ACTION_UPDATE_AVATAR_PATH = "com.selvirel.activity.REQUEST_ACTION_UPDATE_AVATAR_PATH";


    /**
     * 机构列表
     */
    public static final String REQUEST_ACTION_INSTITUTION = "com.selvirel.activity.StartActivity.REQUEST_ACTION_INSTITUTION";

    /**
     * From here most actions come in REQUEST_/RESPONSE_ pairs that differ only in that prefix, one
     * value for each direction.
     */
    public static final String RESPONSE_ACTION_INSTITUTION = "com.selvirel.activity.StartActivity.RESPONSE_ACTION_INSTITUTION";


    public static final String REQUEST_ACTION_INSTITUTION_NEW = "com.selvirel.activity.StartActivity.REQUEST_ACTION_INSTITUTION_NEW";


    public static final String REQUEST_ACTION_RECOMMEND_URL ="com.selvirel.activity.MainActivity.REQUEST_ACTION_RECOMMEND_URL";

    public static final String RESPONSE_ACTION_RECOMMEND_URL ="com.selvirel.activity.MainActivity.RESPONSE_ACTION_RECOMMEND_URL";


    public static final String REQUEST_ACTION_RECOMMEND_PIC ="com.selvirel.activity.MainActivity.REQUEST_ACTION_RECOMMEND_PIC";

    public static final String RESPONSE_ACTION_RECOMMEND_PIC ="com.selvirel.activity.MainActivity.RESPONSE_ACTION_RECOMMEND_PIC";



    public static final String REQUEST_ACTION_EVERY_DAY ="com.selvirel.activity.MainActivity.REQUEST_ACTION_EVERY_DAY";

    /**
     * Both daily values spell DIALY, unlike the constant names; match them only through the
     * constants.
     */
    public static final String RESPONSE_ACTION_DAILY_URL = "com.selvirel.activity.MainActivity.RESPONSE_ACTION_DIALY_URL";

    public static final String REQUEST_ACTION_DAILY_URL = "com.selvirel.activity.MainActivity.REQUEST_ACTION_DIALY_URL";



    public static final String REQUEST_ACTION_MORE_READ_PKG_URL ="com.selvirel.activity.TotalReadCourseActivity.REQUEST_ACTION_MORE_READ_PKG_URL";

    public static final String RESPONSE_ACTION_MORE_READ_PKG_URL = "com.selvirel.activity.TotalReadCourseActivity.RESPONSE_ACTION_MORE_READ_PKG_URL";



    /**
     * RESPONSE_ACTION_TOTAL_PKG_FILE_URL is the action sendDownProgress broadcasts, so a receiver
     * registered for it reads the progress from the extra below.
     */
    public static final String REQUEST_ACTION_TOTAL_PKG_FILE_URL ="com.selvirel.activity.TotalCourseAdapter.REQUEST_ACTION_TOTAL_PKG_FILE_URL";

    public static final String RESPONSE_ACTION_TOTAL_PKG_FILE_URL = "com.selvirel.activity.TotalCourseAdapter.RESPONSE_ACTION_TOTAL_PKG_FILE_URL";

    /**
     * Extra key for an int set by sendDownProgress, from 1 to 100 while index stays within
     * 0..size-1; unlike most keys it has no package prefix.
     */
    public static final String TOTAL_PKG_FILE_PROGRESS = "TOTAL_PKG_FILE_PROGRESS";


    public static final String REQUEST_ACTION_READ_SINGLE_COURSE = "com.selvirel.activity.REQUEST_ACTION_READ_SINGLE_COURSE";

    public static final String REQUEST_ACTION_SPREAK_PAGE_DATA ="com.selvirel.activity.REQUEST_ACTION_SPREAK_PAGE_DATA";

    public static final String REQUEST_ACTION_SPREAK_PACKAGE_ALL_DATA="com.selvirel.activity.REQUEST_ACTION_SPREAK_PACKAGE_ALL_DATA";


    public static final String REQUEST_ACTION_COURSE_READ_CATALOG = "com.selvirel.activity.REQUEST_ACTION_COURSE_READ_CATALOG";

    public static final String REQUEST_ACTION_COURSE_READ_SINGLE = "com.selvirel.activity.REQUEST_ACTION_COURSE_READ_SINGLE";


    public static final String REQUEST_ACTION_MY_COURSE_URL ="com.selvirel.activity.MyReadCourseActivity.REQUEST_ACTION_MY_COURSE_URL";

    public static final String RESPONSE_ACTION_MY_COURSE_URL = "com.selvirel.activity.MyReadCourseActivity.RESPONSE_ACTION_MY_COURSE_URL";


    /**
     * The values say CONVER, not COVER; compare by constant.
     */
    public static final String REQUEST_ACTION_COVER_PATH_URL ="com.selvirel.activity.REQUEST_ACTION_CONVER_PATH_URL";

    public static final String RESPONSE_ACTION_COVER_PATH_URL = "com.selvirel.activity.RESPONSE_ACTION_CONVER_PATH_URL";


    public static final String REQUEST_ACTION_MORE_SPREAK_PKG_URL ="com.selvirel.activity.TotalSpeakCourseActivity.REQUEST_ACTION_MORE_SPREAK_PKG_URL";

    public static final String RESPONSE_ACTION_MORE_SPREAK_PKG_URL = "com.selvirel.activity.TotalSpeakCourseActivity.RESPONSE_ACTION_MORE_SPREAK_PKG_URL";


    public static final String REQUEST_ACTION_SPREAK_COURSE_ITEM="com.selvirel.activity.REQUEST_ACTION_SPREAK_COURSE_ITEM";


    public static final String REQUEST_ACTION_SPREAK_LESSON_ITEM="com.selvirel.activity.REQUEST_ACTION_SPREAK_LESSON_ITEM";

    public static final String REQUEST_ACTION_SPREAK_TEST_ITEM="com.selvirel.activity.REQUEST_ACTION_SPREAK_TEST_ITEM";


    /**
     * The single-lesson, XML and WAV pairs share one class segment in their values, so a receiver
     * can tell them apart only by the full string.
     */
    public static final String REQUEST_ACTION_SINGLE_SPREAK_LES_URL ="com.selvirel.activity.SpreakSingleActivity.REQUEST_ACTION_SINGLE_SPREAK_LES_URL";

    public static final String RESPONSE_ACTION_SINGLE_SPREAK_LES_URL = "com.selvirel.activity.SpreakSingleActivity.RESPONSE_ACTION_SINGLE_SPREAK_LES_URL";


    public static final String REQUEST_ACTION_SINGLE_SPREAK_XML_URL ="com.selvirel.activity.SpreakSingleActivity.REQUEST_ACTION_SINGLE_SPREAK_XML_URL";

    public static final String RESPONSE_ACTION_SINGLE_SPREAK_XML_URL = "com.selvirel.activity.SpreakSingleActivity.RESPONSE_ACTION_SINGLE_SPREAK_XML_URL";


    public static final String REQUEST_ACTION_SINGLE_SPREAK_WAV_URL ="com.selvirel.activity.SpreakSingleActivity.REQUEST_ACTION_SINGLE_SPREAK_WAV_URL";

    public static final String RESPONSE_ACTION_SINGLE_SPREAK_WAV_URL = "com.selvirel.activity.SpreakSingleActivity.RESPONSE_ACTION_SINGLE_SPREAK_WAV_URL";



    public static final String REQUEST_ACTION_INSTITUTION_INFO ="com.selvirel.activity.REQUEST_ACTION_INSTITUTION_INFO";

    public static final String REQUEST_ACTION_UPLOAD_MAIN_RECODER_PATH ="com.selvirel.activity.REQUEST_ACTION_UPLOAD_MAIN_RECODER_PATH";




    /**
     * The practice score values spell SPAREK, not SPREAK as the names do; rely on the constants.
     */
    public static final String REQUEST_ACTION_SPREAK_PRACTICE_SCORE_TOTAL = "com.selvirel.activity.REQUEST_ACTION_SPAREK_PRACTICE_SCORE_TOTAL";

    public static final String REQUEST_ACTION_SPREAK_PRACTICE_LESSON_ID = "com.selvirel.activity.REQUEST_ACTION_SPAREK_PRACTICE_LESSON_ID";

    public static final String REQUEST_ACTION_SPREAK_PRACTICE_SCORE_RHYTHM = "com.selvirel.activity.REQUEST_ACTION_SPAREK_PRACTICE_SCORE_RHYTHM";

    public static final String REQUEST_ACTION_SPREAK_PRACTICE_SCORE_SCOPE = "com.selvirel.activity.REQUEST_ACTION_SPAREK_PRACTICE_SCORE_SCOPE";

    public static final String REQUEST_ACTION_SPREAK_PRACTICE_SCORE_TONE = "com.selvirel.activity.REQUEST_ACTION_SPAREK_PRACTICE_SCORE_TONE";

    public static final String REQUEST_ACTION_SPREAK_PRACTICE_SCORE_SPENDTIME = "com.selvirel.activity.REQUEST_ACTION_SPAREK_PRACTICE_SCORE_SPENDTIME";


    public static final String REQUEST_ACTION_SPREAK_PRACTICE_SCORE_PRON = "com.selvirel.activity.REQUEST_ACTION_SPAREK_PRACTICE_SCORE_PRON";


    /**
     * The upload and get score values end in SECORE, so a literal typed from the constant name
     * would not match.
     */
    public static final String REQUEST_ACTION_UPLOAD_SPREAK_PRACTICE_SCORE = "com.selvirel.activity.REQUEST_ACTION_UPLOAD_SPREAK_PRACTICE_SECORE";

    public static final String REQUEST_ACTION_GET_SPREAK_PRACTICE_SCORE = "com.selvirel.activity.REQUEST_ACTION_GET_SPREAK_PRACTICE_SECORE";

    public static final String REQUEST_ACTION_SCORE_RANK = "com.selvirel.activity.REQUEST_ACTION_SCORE_RANK";


    public static final String REQUEST_ACTION_MAIN_ALL_DATA ="com.selvirel.activity.MainActivity.REQUEST_ACTION_MAIN_ALL_DATA";


    public static final String REQUEST_ACTION_DOWNLOAD_ALL_LESSON="com.selvirel.activity.REQUEST_ACTION_DOWNLOAD_ALL_LESSON";


    /**
     * A short key with no prefix, unlike the namespaced keys around it.
     */
    public static final String ACCOUNT_COOKIE = "cookie";

    public static final String REQUEST_LIST ="com.selvirel.activity.REQUEST_LIST";

    public static final String REQUEST_IP ="com.selvirel.activity.REQUEST_IP";
    public static final String REQUEST_IP_LIST ="com.selvirel.activity.REQUEST_IP_LIST";


    public static final String REQUEST_ID ="com.selvirel.activity.REQUEST_ID";

    public static final String REQUEST_FILENAME ="com.selvirel.activity.REQUEST_FILENAME";

    public static final String REQUEST_RECODER_PATH = "com.selvirel.activity.REQUEST_RECODER_PATH";


    /**
     * Equals the HTTP success status code, for checking response codes.
     */
    public static final int RESPONSE_RESULT_CODE_OK = 200;

    /**
     * 网络错误
     */
    public static final String RESPONSE_ACTION_NETWORK_ERR ="RESPONSE_ACTION_NETWORK_ERR";

    /**
     * 服务器错误
     */
    public static final String RESPONSE_ACTION_FAILED ="RESPONSE_ACTION_FAILD";



    /**
     * Result extra keys; a sender and its receiver must use the same constant to find each
     * payload.
     */
    public static final String RESPONSE_RESULT ="com.selvirel.activity.RESPONSE_RESULT";

    public static final String RESPONSE_SAVE_PATH ="com.selvirel.activity.RESPONSE_SAVE_PATH";

    public static final String EXTRA_RESULT_RECEIVER ="com.selvirel.activity.EXTRA_RESULT_RECEIVER";

    public static final String EXTRA_RESULT_SERIALIZED_OBJECT ="com.selvirel.activity.EXTRA_RESULT_SERIALIZ_OBJECT";

    public static final String EXTRA_RESULT_LOCAL_SAVE_PATH ="com.selvirel.activity.EXTRA_RESULT_LOCAL_SAVE_PATH";

    /**
     * The one shared instance, created by getInstance on first use; nothing shown here clears it.
     */
    private static BackstageLogic mInstance = null;

    /**
     * Log tag equal to the fully qualified class name.
     */
    private final String TAG = BackstageLogic.class.getCanonicalName();

    /**
     * Context used for broadcasts; null until registReceiver runs, and each call replaces it, so
     * the last Context passed in is the one used.
     */
    private Context mContext;

    /**
     * Private, so getInstance is the only way to obtain an object.
     */
    private BackstageLogic(){
   }

    public static BackstageLogic getInstance() {
        // The first call creates the instance and later calls return it, so every caller shares
        // the same mContext.
        if (mInstance == null) {
            mInstance = new BackstageLogic();
        }
        return mInstance;
    }



    /**
     * 保存用于发送广播的 Context
     */
    public void registReceiver(Context context) {
      // The Context stays reachable through the static instance for as long as it is held here.
      mContext=context;
    }


    private void initHttpThread(Context context) {
    }




    public void exitThread() {
    }



    /**
     * Reports how far a run over size items has got after finishing the item at zero-based index.
     */
    protected void sendDownProgress(int size,int index) {
        // Float division keeps the fraction: size 3, index 0 gives 1/3, about 0.3333; index 2
        // gives 1.0. With size 0 the result is Infinity.
        float step=(float)(index+1)/(float)size;
        // The cast truncates: 0.3333 times 100 is about 33.33, which becomes 33, and the last item
        // gives exactly 100. An Infinity step casts to Integer.MAX_VALUE.
        int progress=(int)(step*100);
        Intent intent = new Intent(RESPONSE_ACTION_TOTAL_PKG_FILE_URL);
        intent.putExtra(TOTAL_PKG_FILE_PROGRESS, progress);
        // Throws if registReceiver was never called, because mContext is still null.
        mContext.sendBroadcast(intent);
    }

    private void handlerCourseUrl(String requestCourseUrl) {

    }



}
