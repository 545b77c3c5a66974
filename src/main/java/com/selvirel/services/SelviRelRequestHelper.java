/*
 * Static entry points that callers use to ask SelviRelService for network work. Each puts its
 * arguments into intent extras under fixed string keys and starts the service. The answer arrives
 * later through the ResultReceiver the caller passes, not as a return value. Most methods use the
 * general-request marker, the resource requests use the ObtainResourceService literal, and the
 * page-data and all-lesson downloads use the HTTP download marker.
 */
package com.selvirel.services;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.selvirel.entity.PersonalInfo;

import java.util.ArrayList;

/**
 * Builds the intents that SelviRelService routes. Each one targets the service, sets an action and
 * carries one marker extra. Only the marker's presence picks the server, and its value 0 is never
 * read.
 */
public class SelviRelRequestHelper {

    private static final String TAG = "LoginRegisterHelper";

    /**
     * A null context skips the start, so the request is not sent and its receiver gets no reply;
     * no error is raised to the caller.
     */
    private static void startService(Context context, Intent i) {
        if (context != null) {
            context.startService(i);
        }
    }
    
    /**
     * Shared by sendRegister and sendLogin, which pass identical extras and differ only in the
     * action string. The values go under these keys: ip under REQUEST_IP, user under
     * ARGUMENT_ACCOUNT, pwd under ARGUMENT_PASSWORD and type under ARGUMENT_LOGIN_TYPE, next to
     * the receiver and the general marker.
     */
    private static void send(Context context, String action, String ip, String user, String pwd, String type, ResultReceiver resultReceiver) {
        Intent intent = new Intent(context, SelviRelService.class);
        intent.setAction(action)
                .putExtra(GeneralRequestServer.EXTRA_FROM_LOGIN_REGISTER, 0)
                .putExtra("com.selvirel.activity.EXTRA_RESULT_RECEIVER", resultReceiver)
                .putExtra("com.selvirel.activity.REQUEST_IP", ip)
                .putExtra("com.selvirel.activity.ARGUMENT_ACCOUNT", user)
                .putExtra("com.selvirel.activity.ARGUMENT_PASSWORD", pwd)
                .putExtra("com.selvirel.activity.ARGUMENT_LOGIN_TYPE", type);
        startService(context, intent);
    }
    
    /**
     * start service send register request
     * @param context
     * @param ip
     * @param user
     * @param pwd
     * @param type
     * @param resultReceiver
     *            the receiver which will receive result
     */
    public static void sendRegister(Context context, String ip, String user, String pwd, String type, ResultReceiver resultReceiver) {
        // Apart from this action, a registration intent is identical to a login intent built from
        // the same arguments, so the two action strings must stay distinct.
        String action = "com.selvirel.activity.RegistrationActivity.REQUEST_ACTION_REGISTRATION";
        send(context, action, ip, user, pwd, type, resultReceiver);
    }

    /**
     * start service send login request
     * @param context
     * @param ip
     * @param user
     * @param pwd
     * @param type
     * @param resultReceiver
     *            the receiver which will receive result
     */
    public static void sendLogin(Context context, String ip, String user, String pwd, String type, ResultReceiver resultReceiver) {
        // Same extras as sendRegister; only this action string tells the general server which
        // request it is.
        String action = "com.selvirel.activity.LoginActivity.REQUEST_ACTION_LOGIN";
        send(context, action, ip, user, pwd, type, resultReceiver);
    }

    /**
     * QQ logon
     * @param context
     * @param ip
     * @param user
     * @param resultReceiver
     */
    public static void sendQQLogin(Context context, String ip, String user, ResultReceiver resultReceiver) {
        // Unlike send, this carries no password or login-type extra; only the account, the IP and
        // the receiver travel with the QQ login action.
        Intent intent = new Intent(context, SelviRelService.class);
        intent.setAction("com.selvirel.activity.LoginActivity.REQUEST_ACTION_QQ_LOGIN")
                .putExtra(GeneralRequestServer.EXTRA_FROM_LOGIN_REGISTER, 0)
                .putExtra("com.selvirel.activity.EXTRA_RESULT_RECEIVER", resultReceiver)
                .putExtra("com.selvirel.activity.REQUEST_IP", ip)
                .putExtra("com.selvirel.activity.ARGUMENT_ACCOUNT", user);
        startService(context, intent);
    }

    public static void queryOrg(Context context, String queryOrg, ResultReceiver resultReceiver) {
        // The query text is stored under the REQUEST_IP key, the same key other requests use for
        // the server address, since there is no separate query key.
        Intent intent = new Intent(context, SelviRelService.class);
        intent.setAction("com.selvirel.activity.LoginActivity.REQUEST_ACTION_ORG_QUERY")
                .putExtra(GeneralRequestServer.EXTRA_FROM_LOGIN_REGISTER, 0)
                .putExtra("com.selvirel.activity.EXTRA_RESULT_RECEIVER", resultReceiver)
                .putExtra("com.selvirel.activity.REQUEST_IP", queryOrg);
        startService(context, intent);
    }
    
    public static void orgLogin(Context context, String ip, ResultReceiver resultReceiver, String user, String password) {
        // The receiver is the third parameter here, with the credentials after it, unlike
        // sendLogin where the receiver comes last; callers must follow this order.
        Intent intent = new Intent(context, SelviRelService.class);
        intent.setAction("com.selvirel.activity.LoginActivity.REQUEST_ACTION_ORG_LOGIN")
                .putExtra(GeneralRequestServer.EXTRA_FROM_LOGIN_REGISTER, 0)
                .putExtra("com.selvirel.activity.EXTRA_RESULT_RECEIVER", resultReceiver)
                .putExtra("com.selvirel.activity.ARGUMENT_ACCOUNT", user)
                .putExtra("com.selvirel.activity.ARGUMENT_PASSWORD", password)
                .putExtra("com.selvirel.activity.REQUEST_IP", ip);
        startService(context, intent);
    }
    
    public static void sendLogout(Context context, String ip, ResultReceiver resultReceiver) {
        // The login type is fixed to the literal "simplesubmit" instead of coming from the caller,
        // and no account or password is sent.
        Intent intent = new Intent(context, SelviRelService.class);
        intent.setAction("com.selvirel.activity.LoginActivity.REQUEST_ACTION_LOGOUT")
                .putExtra(GeneralRequestServer.EXTRA_FROM_LOGIN_REGISTER, 0)
                .putExtra("com.selvirel.activity.EXTRA_RESULT_RECEIVER", resultReceiver)
                .putExtra("com.selvirel.activity.REQUEST_IP", ip)
                .putExtra("com.selvirel.activity.ARGUMENT_LOGIN_TYPE", "simplesubmit");
        startService(context, intent);
    }

    public static void handleInstitution(Context context, final String ip, ResultReceiver resultReceiver) {
        // Carries only the IP and the receiver besides the marker and the institution-info action.
        Intent intent = new Intent(context, SelviRelService.class);
        intent.setAction("com.selvirel.activity.REQUEST_ACTION_INSTITUTION_INFO")
                .putExtra(GeneralRequestServer.EXTRA_FROM_LOGIN_REGISTER, 0)
                .putExtra("com.selvirel.activity.EXTRA_RESULT_RECEIVER", resultReceiver)
                .putExtra("com.selvirel.activity.REQUEST_IP", ip);
        startService(context, intent);
    }

    /**
     * Upload main screen audio
     * @param context
     * @param ip
     * @param path
     * @param resultReceiver
     */
    public static void uploadMainRecoder(Context context, String ip, String path, ResultReceiver resultReceiver) {
        // Only the recording's path string travels in the intent under REQUEST_RECODER_PATH, not
        // the audio data itself.
        Intent intent = new Intent(context, SelviRelService.class);
        intent.setAction("com.selvirel.activity.REQUEST_ACTION_UPLOAD_MAIN_RECODER_PATH")
                .putExtra(GeneralRequestServer.EXTRA_FROM_LOGIN_REGISTER, 0)
                .putExtra("com.selvirel.activity.EXTRA_RESULT_RECEIVER", resultReceiver)
                .putExtra("com.selvirel.activity.REQUEST_IP", ip)
                .putExtra("com.selvirel.activity.REQUEST_RECODER_PATH", path); 
        startService(context, intent);
    }
    
    /**
     * update local avatar to server
     * @param context 
     * @param ip
     * @param path 
     * @param resultReceiver
     */
    public static void updateUserAvatar(Context context, String ip, String path, ResultReceiver resultReceiver) {
        // As with the recording upload, the avatar is sent as a local path string under
        // REQUEST_AVATAR_PATH, not as image bytes.
        Intent intent = new Intent(context, SelviRelService.class);
        intent.setAction("com.selvirel.activity.REQUEST_ACTION_UPDATE_AVATAR_PATH")
            .putExtra(GeneralRequestServer.EXTRA_FROM_LOGIN_REGISTER, 0)
            .putExtra("com.selvirel.activity.EXTRA_RESULT_RECEIVER", resultReceiver)
            .putExtra("com.selvirel.activity.REQUEST_IP", ip)
            .putExtra("com.selvirel.activity.REQUEST_AVATAR_PATH", path);
        startService(context, intent);
    }

    public static void uploadSpreakPracticeScore(Context context, String ip, String lid, String total, String pron, String tone, String rhythm, String scope, String spendTime, ResultReceiver resultReceiver) {
        // Every score field is a String stored under its own key. The parameter order (lid, total,
        // pron, tone, rhythm, scope, spendTime) must match what callers pass, because swapping two
        // of them still compiles but files the values under the wrong keys. The lesson id uses the
        // same LESSON_ID key as requestLessonScore.
        Intent intent = new Intent(context, SelviRelService.class);
        intent.setAction("com.selvirel.activity.REQUEST_ACTION_UPLOAD_SPREAK_PRACTICE_SECORE")
                .putExtra(GeneralRequestServer.EXTRA_FROM_LOGIN_REGISTER, 0)
                .putExtra("com.selvirel.activity.EXTRA_RESULT_RECEIVER", resultReceiver)
                .putExtra("com.selvirel.activity.REQUEST_IP", ip)
                .putExtra("com.selvirel.activity.REQUEST_ACTION_SPAREK_PRACTICE_SCORE_TOTAL", total)
                .putExtra("com.selvirel.activity.REQUEST_ACTION_SPAREK_PRACTICE_SCORE_PRON", pron)
                .putExtra("com.selvirel.activity.REQUEST_ACTION_SPAREK_PRACTICE_SCORE_TONE", tone)
                .putExtra("com.selvirel.activity.REQUEST_ACTION_SPAREK_PRACTICE_SCORE_RHYTHM", rhythm)
                .putExtra("com.selvirel.activity.REQUEST_ACTION_SPAREK_PRACTICE_SCORE_SPENDTIME", spendTime)
                .putExtra("com.selvirel.activity.REQUEST_ACTION_SPAREK_PRACTICE_LESSON_ID", lid)
                .putExtra("com.selvirel.activity.REQUEST_ACTION_SPAREK_PRACTICE_SCORE_SCOPE", scope);
        startService(context, intent);
    }

    public static void requestLessonScore(Context context, String ip, String lid, ResultReceiver resultReceiver) {
        // The extras are added in a different order than in the other methods, which has no effect
        // because extras are looked up by key.
        Intent intent = new Intent(context, SelviRelService.class);
        intent.setAction("com.selvirel.activity.REQUEST_ACTION_GET_SPREAK_PRACTICE_SECORE")
                .putExtra(GeneralRequestServer.EXTRA_FROM_LOGIN_REGISTER, 0)
                .putExtra("com.selvirel.activity.REQUEST_IP", ip)
                .putExtra("com.selvirel.activity.REQUEST_ACTION_SPAREK_PRACTICE_LESSON_ID", lid)
                .putExtra("com.selvirel.activity.EXTRA_RESULT_RECEIVER", resultReceiver);
        startService(context, intent);
        
    }
    
    public static void getScoreRank(Context context, String ip, String id, ResultReceiver resultReceiver) {
        // The id goes under REQUEST_ID, the key the resource item requests also use, but this
        // intent is marked for the general server.
        Intent intent = new Intent(context, SelviRelService.class);
        intent.setAction("com.selvirel.activity.REQUEST_ACTION_SCORE_RANK")
                .putExtra(GeneralRequestServer.EXTRA_FROM_LOGIN_REGISTER, 0)
                .putExtra("com.selvirel.activity.EXTRA_RESULT_RECEIVER", resultReceiver)
                .putExtra("com.selvirel.activity.REQUEST_IP", ip)
                .putExtra("com.selvirel.activity.REQUEST_ID", id); 
        startService(context, intent);
    }
    
    // OBTAIN RESOURCE

    /**
     * daily request to the server
     * @param context
     * @param ip
     * @param resultReceiver
     */
    public static void sendEveryDay(Context context, String ip, ResultReceiver resultReceiver) {
        // Only the IP and the receiver go with the daily request; it carries no file name or id.
        Intent intent = new Intent(context, SelviRelService.class);
        // Requests marked with this literal go to the resource server. The literal must stay equal
        // to the string SelviRelService checks, or the intent matches no branch and is dropped.
        intent.setAction("com.selvirel.activity.MainActivity.REQUEST_ACTION_EVERY_DAY")
                .putExtra("com.isyab.service.ObtainResourceService", 0)
                .putExtra("com.selvirel.activity.EXTRA_RESULT_RECEIVER", resultReceiver)
                .putExtra("com.selvirel.activity.REQUEST_IP", ip);
        startService(context, intent);
    }

    /**
     * main screen recommend lessons
     * @param context
     * @param ip
     * @param fileName
     * @param resultReceiver
     */
    public static void requestMainAllData(Context context, String ip, String fileName, ResultReceiver resultReceiver) {
        // fileName goes under REQUEST_FILENAME beside the IP; requestSpreakPackageAllData uses the
        // same key with its own action.
        Intent intent = new Intent(context, SelviRelService.class);
        intent.setAction("com.selvirel.activity.MainActivity.REQUEST_ACTION_MAIN_ALL_DATA")
                .putExtra("com.isyab.service.ObtainResourceService", 0)
                .putExtra("com.selvirel.activity.EXTRA_RESULT_RECEIVER", resultReceiver)
                .putExtra("com.selvirel.activity.REQUEST_IP", ip)
                .putExtra("com.selvirel.activity.REQUEST_FILENAME", fileName);
        startService(context, intent);
    }

    /**
     * request avatar data from the server.
     * @param context
     * @param ip
     * @param resultReceiver
     */
    public static void requestAvatarData(Context context, String ip,
            ResultReceiver resultReceiver) {
        // Uses the same action as requestHeadData but the general marker. This request is
        // therefore handled by GeneralRequestServer while requestHeadData goes to the resource
        // server; the marker, not the action, picks the handler.
        Intent intent = new Intent(context, SelviRelService.class);
        intent.setAction("com.selvirel.activity.REQUEST_ACTION_USER_AVATAR")
                .putExtra(GeneralRequestServer.EXTRA_FROM_LOGIN_REGISTER, 0)
                .putExtra("com.selvirel.activity.EXTRA_RESULT_RECEIVER",resultReceiver)
                .putExtra("com.selvirel.activity.REQUEST_IP",ip);
        startService(context, intent);
    }
    
    /**
     * request single course data from the server
     * @param context
     * @param ip
     * @param resultReceiver
     */
    public static void requestReadSingleCourse(Context context, String ip, ResultReceiver resultReceiver) {
        // Only the IP is sent, with no id, so this intent does not name a particular course.
        Intent intent = new Intent(context, SelviRelService.class);
        intent.setAction("com.selvirel.activity.REQUEST_ACTION_READ_SINGLE_COURSE")
                .putExtra("com.isyab.service.ObtainResourceService", 0)
                .putExtra("com.selvirel.activity.EXTRA_RESULT_RECEIVER", resultReceiver)
                .putExtra("com.selvirel.activity.REQUEST_IP", ip);
        startService(context, intent);
    }

    /**
     * request Spreak course item data from the server
     * @param context
     * @param ip
     * @param id
     * @param resultReceiver
     */
    public static void requestSpreakItemData(Context context, String ip, String id, ResultReceiver resultReceiver) {
        // The item is named by id under REQUEST_ID; requestSpreakTestData sends the same extras
        // with a different action.
        Intent intent = new Intent(context, SelviRelService.class);
        intent.setAction("com.selvirel.activity.REQUEST_ACTION_SPREAK_COURSE_ITEM")
                .putExtra("com.isyab.service.ObtainResourceService", 0)
                .putExtra("com.selvirel.activity.EXTRA_RESULT_RECEIVER", resultReceiver)
                .putExtra("com.selvirel.activity.REQUEST_IP", ip)
                .putExtra("com.selvirel.activity.REQUEST_ID", id);
        startService(context, intent);
    }
    
    /**
     * request Spreak package data from the server
     * @param context
     * @param ip
     * @param fileName
     * @param resultReceiver
     */
    public static void requestSpreakPackageAllData(Context context, String ip, String fileName, ResultReceiver resultReceiver) {
        // Like requestMainAllData but with the package action; both send a file name together with
        // the IP.
        Intent intent = new Intent(context, SelviRelService.class);
        intent.setAction("com.selvirel.activity.REQUEST_ACTION_SPREAK_PACKAGE_ALL_DATA")
                .putExtra("com.isyab.service.ObtainResourceService", 0)
                .putExtra("com.selvirel.activity.EXTRA_RESULT_RECEIVER", resultReceiver)
                .putExtra("com.selvirel.activity.REQUEST_IP", ip)
                .putExtra("com.selvirel.activity.REQUEST_FILENAME", fileName);
        startService(context, intent);
    }

    /**
     * request Spreak test data from the server
     * @param context
     * @param ip
     * @param id
     * @param resultReceiver
     */
    public static void requestSpreakTestData(Context context, String ip, String id, ResultReceiver resultReceiver) {
        // Differs from requestSpreakItemData only in its action string.
        Intent intent = new Intent(context, SelviRelService.class);
        intent.setAction("com.selvirel.activity.REQUEST_ACTION_SPREAK_TEST_ITEM")
                .putExtra("com.isyab.service.ObtainResourceService", 0)
                .putExtra("com.selvirel.activity.EXTRA_RESULT_RECEIVER", resultReceiver)
                .putExtra("com.selvirel.activity.REQUEST_IP", ip)
                .putExtra("com.selvirel.activity.REQUEST_ID", id);
        startService(context, intent);
    }

    /**
     * download Spreak page data through the http download server
     * @param context
     * @param ip
     * @param resultReceiver
     */
    public static void requestSpreakPageData(Context context, String ip, ResultReceiver resultReceiver) {
        // Marked for HttpDownloadServer, which queues this action on its download thread. The
        // reply is RESPONSE_RESULT_CODE_OK with the saved path under RESPONSE_RESULT, or code 0
        // with no data when the save reports a null path.
        Intent intent = new Intent(context, SelviRelService.class);
        intent.setAction("com.selvirel.activity.REQUEST_ACTION_SPREAK_PAGE_DATA")
                .putExtra(HttpDownloadServer.EXTRA_FROM_HTTP_DOWNLOAD_SERVER, 0)
                .putExtra("com.selvirel.activity.EXTRA_RESULT_RECEIVER", resultReceiver)
                .putExtra("com.selvirel.activity.REQUEST_IP", ip);
        startService(context, intent);
    }
    
    
    /**
     * download all the lesson
     * @param context
     * @param ips
     * @param resultReceiver
     */
    public static void downloadAllLesson(Context context, ArrayList<String> ips,  ResultReceiver resultReceiver) {
        // Sends the whole ips list under REQUEST_LIST and no REQUEST_IP value, which makes it the
        // only request here without a single address.
        Intent intent = new Intent(context, SelviRelService.class);
        intent.setAction("com.selvirel.activity.REQUEST_ACTION_DOWNLOAD_ALL_LESSON")
                .putExtra(HttpDownloadServer.EXTRA_FROM_HTTP_DOWNLOAD_SERVER, 0)
                .putExtra("com.selvirel.activity.EXTRA_RESULT_RECEIVER", resultReceiver)
                .putStringArrayListExtra("com.selvirel.activity.REQUEST_LIST", ips);
        startService(context, intent);
    }
    
    /**
     * Obtain personal information
     * @param context
     * @param ip
     * @param resultReceiver
     */
    public static void requestUserInfo(Context context, String ip, ResultReceiver resultReceiver) {
        // Pairs with requestSaveUserInfo: both use the general marker and REQUEST_IP, and they
        // differ in the action and in the info object that the save carries.
        Intent i = new Intent(context, SelviRelService.class);
        i.setAction("com.selvirel.activity.REQUEST_ACTION_GET_USERINFO")
            .putExtra(GeneralRequestServer.EXTRA_FROM_LOGIN_REGISTER, 0)
            .putExtra("com.selvirel.activity.EXTRA_RESULT_RECEIVER", resultReceiver)
            .putExtra("com.selvirel.activity.REQUEST_IP", ip);
        startService(context, i);
    }

    public static void requestSaveUserInfo(Context context, String ip, PersonalInfo info, ResultReceiver resultReceiver) {
        Intent i = new Intent(context, SelviRelService.class);
        
        // info is stored under EXTRA_RESULT_SERIALIZ_OBJECT through whichever putExtra overload
        // matches PersonalInfo's type, so that type must be one Intent extras accept, such as
        // Serializable or Parcelable.
        i.setAction("com.selvirel.activity.REQUEST_ACTION_SAVE_USERINFO")
            .putExtra(GeneralRequestServer.EXTRA_FROM_LOGIN_REGISTER, 0)
            .putExtra("com.selvirel.activity.EXTRA_RESULT_SERIALIZ_OBJECT", info)
            .putExtra("com.selvirel.activity.EXTRA_RESULT_RECEIVER", resultReceiver)
            .putExtra("com.selvirel.activity.REQUEST_IP", ip);
        startService(context, i);
    }
    
    public static void requestHeadData(Context context, String ip,
            ResultReceiver resultReceiver) {
        // Same action and extras as requestAvatarData, but the resource marker sends it to
        // ObtainResourceServer instead.
        Intent intent = new Intent(context, SelviRelService.class);
        intent.setAction("com.selvirel.activity.REQUEST_ACTION_USER_AVATAR")
                .putExtra("com.isyab.service.ObtainResourceService", 0)
                .putExtra("com.selvirel.activity.EXTRA_RESULT_RECEIVER",resultReceiver)
                .putExtra("com.selvirel.activity.REQUEST_IP",ip);
        startService(context, intent);
    }
    
}
