/*
 * Holds the relative request paths, intent action names and extra keys that the app's screens and
 * network code share, plus a lazily created singleton. registReceiver stores the Context that
 * sendDownProgress broadcasts through and that handlerCourseUrl passes when it records a
 * downloaded course, so it has to run before either of them. initHttpThread creates and starts a
 * request thread, and exitThread interrupts it. The LINE_ strings carry only a path and query
 * without a host. The action and ARGUMENT_ strings are keys for intents.
 */
package com.selvirel.logic;

import android.content.Context;
import android.content.Intent;

import com.selvirel.util.AndroidUtil;
import com.selvirel.util.FileOperator;
import com.selvirel.util.Flog;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 用于与服务器进行请求与响应交互的逻辑。
 */
public class BackstageLogic {

	/**
	 * Log tag taken from the canonical class name. Unlike the constants below it, it is an
	 * instance field.
	 */
	private final String TAG = BackstageLogic.class.getCanonicalName();
	// 根路径
	public final static String ROOT_URL = "http://app.example/";
	// 资源根路径
	public final static String RESOURCE_ROOT_URL = "http://app.example/";
	
	/**
	 * An alternative root with its own appweb/ segment alongside the roots above.
	 */
	public final static String DEBUG_ROOT_URL = "http://203.0.113.10/appweb/";
	
	// 机构登录根路径
	public final static String ORG_LOGIN_ROOT_URL = "http://app.example/ishome/";
	// 阅读资源根路径
	public final static String READ_ROOT_URL = "http://app.example/extensive/rs/";
	
	// 登录路径
	public final static String LINE_LOGIN = "do.php?ac=71ee30ae117cddace55bd01714904227&f=mobile";
	// 登录用户信息参数
	public final static String ARGUMENT_ACCOUNT = "com.selvirel.activity.ARGUMENT_ACCOUNT";
	/**
	 * Extra keys carry the com.selvirel.activity prefix so they cannot collide with extras that
	 * use other names.
	 */
	public final static String ARGUMENT_PASSWORD = "com.selvirel.activity.ARGUMENT_PASSWORD";
	public final static String ARGUMENT_TYPE = "com.selvirel.activity.ARGUMENT_LOGIN_TYPE";
	/**
	 * A short key without the package prefix that its neighbours use.
	 */
	public final static String ACCOUNT_COOKIE = "cookie";
	
	public final static String REQUEST_ACTION_LOGIN = "com.selvirel.activity.LoginActivity.REQUEST_ACTION_LOGIN";
	/**
	 * REQUEST_ names mark actions sent toward the network side, and RESPONSE_ names mark
	 * broadcasts coming back. Here the response value ends in LOGIN without a RESPONSE_ part, so
	 * match on the constant rather than a guessed string.
	 */
	public final static String RESPONSE_ACTION_LOGIN = "com.selvirel.activity.LoginActivity.LOGIN";
	
	public final static String REQUEST_ACTION_LOGOUT = "com.selvirel.activity.LoginActivity.REQUEST_ACTION_LOGOUT";
	
	// 获取机构名称列表
	public final static String LINE_QUERY_INSTITUTION = "cp.php?ac=org&op=getorg&f=mobile";
	public final static String REQUEST_ACTION_INSTITUTION = "com.selvirel.activity.StartActivity.REQUEST_ACTION_INSTITUTION";
	public final static String REQUEST_ACTION_INSTITUTION_NEW = "com.selvirel.activity.StartActivity.REQUEST_ACTION_INSTITUTION_NEW";
	public final static String RESPONSE_ACTION_INSTITUTION = "com.selvirel.activity.StartActivity.RESPONSE_ACTION_INSTITUTION";
	//搜索机构列表
	public final static String REQUEST_ACTION_INSTITUTION_INFO = "com.selvirel.activity.REQUEST_ACTION_INSTITUTION_INFO";
	
	
	// 机构绑定
	public final static String LINE_BIND_INSTITUTION ="cp.php?ac=org&op=bindorg&f=mobile";
	/**
	 * The value spells EMALL, so code must refer to this constant instead of retyping the key.
	 */
	public final static String ARGUMENT_EMAIL = "com.selvirel.activity.ARGUMENT_EMALL";
	public final static String REQUEST_ACTION_QQ_LOGIN = "com.selvirel.activity.LoginActivity.REQUEST_ACTION_QQ_LOGIN";
	public final static String REQUEST_ACTION_ORG_QUERY = "com.selvirel.activity.LoginActivity.REQUEST_ACTION_ORG_QUERY";
	public final static String REQUEST_ACTION_ORG_LOGIN = "com.selvirel.activity.LoginActivity.REQUEST_ACTION_ORG_LOGIN";
	
	/**
	 * These three paths already begin with ishome/. Joined to ORG_LOGIN_ROOT_URL, which ends in
	 * that segment, they would repeat it.
	 */
	public final static String LINE_QQ_LOGIN = "ishome/atqq.php";
	public final static String LINE_ORG_QUERY = "ishome/logininfo.php";
	public final static String LINE_ORG_LOGIN = "ishome/atclcn4mobile.php?ac=login";

	// 注册相关
	public final static String ARGUMENT_RESULT = "com.selvirel.activity.ARGUMENT_RESULT";
	public final static String REQUEST_ACTION_REGISTRATION = "com.selvirel.activity.RegistrationActivity.REQUEST_ACTION_REGISTRATION";
	public final static String RESPONSE_ACTION_REGISTRATION = "com.selvirel.activity.RegistrationActivity.RESPONSE_ACTION_REGISTRATION";
	
	public final static String ARGUMENT_REGISTRATION_TYPE = "com.selvirel.activity.ARGUMENT_REGISTRATION_TYPE";
	public final static String LINE_REGISTRATION = "do.php?ac=3c7495bde72b124b806ed64fb89785db&f=mobile";
	// 查询积分排名
	public final static String LINE_LESSON_SCORE_RANKING = "mbservice.php?ac=study&op=getrank&f=mobile";
	public final static String REQUEST_ACTION_SCORE_RANK = "com.selvirel.activity.REQUEST_ACTION_SCORE_RANK";
	
	// about user account setting
	public final static String LINE_GET_USER_INFO = "/cp.php?ac=profile&op=getprofile&f=mobile";
	public final static String REQUEST_ACTION_GET_USERINFO = "com.selvirel.activity.REQUEST_ACTION_GET_USERINFO"; 
	
	/**
	 * Begins with a slash, while LINE_CHANGE targets the same ac=profile path without one. The two
	 * join differently to a root that ends in a slash.
	 */
	public final static String LINE_SAVE_USER_INFO = "/cp.php?ac=profile&f=mobile";
	public final static String REQUEST_ACTION_SAVE_USERINFO = "com.selvirel.activity.REQUEST_ACTION_SAVE_USERINFO"; 
	
	public final static String LINE_CHANGE = "cp.php?ac=profile&f=mobile";
	public final static String LINE_LOGOUT = "cp.php?ac=common&op=logout&f=mobile";
	
	public final static String LINE_UPDATE_HEAD_PICTURE ="cp.php?ac=updateavatar&f=mobile";
	public final static String REQUEST_ACTION_UPDATE_AVATAR_PATH = "com.selvirel.activity.REQUEST_ACTION_UPDATE_AVATAR_PATH"; 
	
	public final static String LINE_GET_HEAD_PICTURE = "newcenter/avatar.php?ac=myavatar&f=mobile";
	
	// 每日一句相关
	public final static String LINE_EVERY_DAY = "cs.php?do=getsentence";
	public final static String REQUEST_ACTION_EVERY_DAY = "com.selvirel.activity.MainActivity.REQUEST_ACTION_EVERY_DAY";
	/**
	 * The values spell DIALY while the names spell DAILY.
	 */
	public final static String RESPONSE_ACTION_DAILY_URL = "com.selvirel.activity.MainActivity.RESPONSE_ACTION_DIALY_URL";
	public final static String REQUEST_ACTION_DAILY_URL = "com.selvirel.activity.MainActivity.REQUEST_ACTION_DIALY_URL";
	
	// 首页所有数据
	public final static String LINE_MAIN_ALL_DATA = "mbservice.php?ac=indexpage&do=getalldata";
	public final static String REQUEST_ACTION_MAIN_ALL_DATA = "com.selvirel.activity.MainActivity.REQUEST_ACTION_MAIN_ALL_DATA";

	// 首页推荐图片
	public final static String REQUEST_ACTION_RECOMMEND_PIC = "com.selvirel.activity.MainActivity.REQUEST_ACTION_RECOMMEND_PIC";
	public final static String RESPONSE_ACTION_RECOMMEND_PIC = "com.selvirel.activity.MainActivity.RESPONSE_ACTION_RECOMMEND_PIC";
	public final static String REQUEST_ACTION_RECOMMEND_URL = "com.selvirel.activity.MainActivity.REQUEST_ACTION_RECOMMEND_URL";
	public final static String RESPONSE_ACTION_RECOMMEND_URL = "com.selvirel.activity.MainActivity.RESPONSE_ACTION_RECOMMEND_URL";
	public final static String ARGUMENT_RECOMMEND_PIC = "com.selvirel.activity.MainActivity.ARGUMENT_RECOMMEND_PIC";

	// 课程包相关
	public final static String REQUEST_ACTION_MORE_READ_PKG_URL = "com.selvirel.activity.TotalReadCourseActivity.REQUEST_ACTION_MORE_READ_PKG_URL";
	public final static String RESPONSE_ACTION_MORE_READ_PKG_URL = "com.selvirel.activity.TotalReadCourseActivity.RESPONSE_ACTION_MORE_READ_PKG_URL";
	// 锻炼课程相关
	public final static String REQUEST_ACTION_MORE_SPREAK_PKG_URL = "com.selvirel.activity.TotalSpeakCourseActivity.REQUEST_ACTION_MORE_SPREAK_PKG_URL";
	public final static String RESPONSE_ACTION_MORE_SPREAK_PKG_URL = "com.selvirel.activity.TotalSpeakCourseActivity.RESPONSE_ACTION_MORE_SPREAK_PKG_URL";
	/**
	 * op=list fetches the package listing, and the per-package, per-course and per-lesson paths
	 * further down narrow it step by step.
	 */
	public final static String LINE_SPREAK_PACKAGE_TOTAL_DATA = "mbservice.php?ac=package&op=list&f=mobile";
	public final static String REQUEST_ACTION_SPREAK_PAGE_DATA = "com.selvirel.activity.REQUEST_ACTION_SPREAK_PAGE_DATA";
	
	
	// 我的课程相关
	public final static String REQUEST_ACTION_MY_COURSE_URL = "com.selvirel.activity.MyReadCourseActivity.REQUEST_ACTION_MY_COURSE_URL";
	public final static String RESPONSE_ACTION_MY_COURSE_URL = "com.selvirel.activity.MyReadCourseActivity.RESPONSE_ACTION_MY_COURSE_URL";

	// 单个课程相关
	public final static String REQUEST_ACTION_SINGLE_SPREAK_LES_URL = "com.selvirel.activity.SpreakSingleActivity.REQUEST_ACTION_SINGLE_SPREAK_LES_URL";
	public final static String RESPONSE_ACTION_SINGLE_SPREAK_LES_URL = "com.selvirel.activity.SpreakSingleActivity.RESPONSE_ACTION_SINGLE_SPREAK_LES_URL";

	public final static String REQUEST_ACTION_SINGLE_SPREAK_XML_URL = "com.selvirel.activity.SpreakSingleActivity.REQUEST_ACTION_SINGLE_SPREAK_XML_URL";
	public final static String RESPONSE_ACTION_SINGLE_SPREAK_XML_URL = "com.selvirel.activity.SpreakSingleActivity.RESPONSE_ACTION_SINGLE_SPREAK_XML_URL";
	public final static String REQUEST_RECODER_PATH = "com.selvirel.activity.REQUEST_RECODER_PATH";

	public final static String REQUEST_ACTION_SINGLE_SPREAK_WAV_URL = "com.selvirel.activity.SpreakSingleActivity.REQUEST_ACTION_SINGLE_SPREAK_WAV_URL";
	public final static String RESPONSE_ACTION_SINGLE_SPREAK_WAV_URL = "com.selvirel.activity.SpreakSingleActivity.RESPONSE_ACTION_SINGLE_SPREAK_WAV_URL";
	
	public final static String LINE_USER_AVATAR = "cp.php?ac=myavatar&f=mobile";
	public final static String REQUEST_ACTION_USER_AVATAR = "com.selvirel.activity.REQUEST_ACTION_USER_AVATAR";
	
	public final static String LINE_UPLOAD_MAIN_RECODER = "mbservice.php?ac=daily&op=upload&f=mobile";
	public final static String REQUEST_ACTION_UPLOAD_MAIN_RECODER_PATH = "com.selvirel.activity.REQUEST_ACTION_UPLOAD_MAIN_RECODER_PATH";
	
	// 课程转换相关
	public final static String REQUEST_ACTION_COVER_PATH_URL = "com.selvirel.activity.REQUEST_ACTION_CONVER_PATH_URL";
	public final static String RESPONSE_ACTION_COVER_PATH_URL = "com.selvirel.activity.RESPONSE_ACTION_CONVER_PATH_URL";
	
	public final static String REQUEST_ID = "com.selvirel.activity.REQUEST_ID";
	public final static String REQUEST_LIST = "com.selvirel.activity.REQUEST_LIST";
	/**
	 * Keys for passing an id or a list with a request and for attaching a receiver, a serialized
	 * result object or a local save path.
	 */
	public final static String EXTRA_RESULT_RECEIVER = "com.selvirel.activity.EXTRA_RESULT_RECEIVER";
	public final static String EXTRA_RESULT_SERIALIZED_OBJECT = "com.selvirel.activity.EXTRA_RESULT_SERIALIZ_OBJECT";
	public final static String EXTRA_RESULT_LOCAL_SAVE_PATH = "com.selvirel.activity.EXTRA_RESULT_LOCAL_SAVE_PATH";

	/**
	 * 200 matches the HTTP OK status code.
	 */
	public final static int RESPONSE_RESULT_CODE_OK = 200;
	public final static String RESPONSE_SAVE_PATH = "com.selvirel.activity.RESPONSE_SAVE_PATH";
	
	/**
	 * These two values have no package prefix, and the second is spelled FAILD, so compare against
	 * the constants.
	 */
	public final static String RESPONSE_ACTION_NETWORK_ERR = "RESPONSE_ACTION_NETWORK_ERR";
	public final static String RESPONSE_ACTION_FAILED = "RESPONSE_ACTION_FAILD";
	public final static String RESPONSE_RESULT = "com.selvirel.activity.RESPONSE_RESULT";
	
	
	//课程包相关
	public final static String LINE_SPREAK_PACKAGE_ITEM_DATA = "mbservice.php?ac=package&op=courses&f=mobile";
	public final static String REQUEST_ACTION_SPREAK_PACKAGE_ALL_DATA = "com.selvirel.activity.REQUEST_ACTION_SPREAK_PACKAGE_ALL_DATA";
	
	//课程相关
	public final static String REQUEST_ACTION_SPREAK_COURSE_ITEM = "com.selvirel.activity.REQUEST_ACTION_SPREAK_COURSE_ITEM";
	/**
	 * The query strings form a drill-down: ac=package&op=courses for one package's courses,
	 * ac=course&op=lessons for one course's lessons, and ac=lesson&op=msg for a single lesson.
	 */
	public final static String LINE_SPREAK_COURSE_ITEM_DATA = "mbservice.php?ac=course&op=lessons&f=mobile";
	
	//课时相关
	public final static String REQUEST_ACTION_SPREAK_LESSON_ITEM = "com.selvirel.activity.REQUEST_ACTION_SPREAK_LESSON_ITEM";
	public final static String LINE_SPREAK_LESSON_ITEM_DATA = "mbservice.php?ac=lesson&op=msg&f=mobile";
	
	//测试题相关
	public final static String REQUEST_ACTION_SPREAK_TEST_ITEM = "com.selvirel.activity.REQUEST_ACTION_SPREAK_TEST_ITEM";
	
	// 课时进入模块相关
	public final static String REQUEST_ACTION_SPREAK_PRACTICE_LESSON_ID = "com.selvirel.activity.REQUEST_ACTION_SPAREK_PRACTICE_LESSON_ID";
	/**
	 * The SCORE_ keys below name the separate parts of a practice score (total, pron, tone,
	 * rhythm, spend time, scope), each under its own extra key.
	 */
	public final static String REQUEST_ACTION_UPLOAD_SPREAK_PRACTICE_SCORE = "com.selvirel.activity.REQUEST_ACTION_UPLOAD_SPREAK_PRACTICE_SECORE";
	public final static String REQUEST_ACTION_SPREAK_PRACTICE_SCORE_TOTAL = "com.selvirel.activity.REQUEST_ACTION_SPAREK_PRACTICE_SCORE_TOTAL";
	public final static String REQUEST_ACTION_SPREAK_PRACTICE_SCORE_PRON = "com.selvirel.activity.REQUEST_ACTION_SPAREK_PRACTICE_SCORE_PRON";
	public final static String REQUEST_ACTION_SPREAK_PRACTICE_SCORE_TONE = "com.selvirel.activity.REQUEST_ACTION_SPAREK_PRACTICE_SCORE_TONE";
	public final static String REQUEST_ACTION_SPREAK_PRACTICE_SCORE_RHYTHM = "com.selvirel.activity.REQUEST_ACTION_SPAREK_PRACTICE_SCORE_RHYTHM";
	public final static String REQUEST_ACTION_SPREAK_PRACTICE_SCORE_SPENDTIME = "com.selvirel.activity.REQUEST_ACTION_SPAREK_PRACTICE_SCORE_SPENDTIME";
	public final static String REQUEST_ACTION_SPREAK_PRACTICE_SCORE_SCOPE = "com.selvirel.activity.REQUEST_ACTION_SPAREK_PRACTICE_SCORE_SCOPE";
	/**
	 * setscore uploads a practice score and getscore, two constants down, reads it back, both
	 * under ac=study.
	 */
	public final static String LINE_UPLOAD_PRACTICE_SCORE = "mbservice.php?ac=study&op=setscore&f=mobile";
	public final static String REQUEST_ACTION_GET_SPREAK_PRACTICE_SCORE = "com.selvirel.activity.REQUEST_ACTION_GET_SPREAK_PRACTICE_SECORE";
	public final static String LINE_GET_PRACTICE_SCORE = "mbservice.php?ac=study&op=getscore&f=mobile";
	
	//下载课程包所用
	public final static String TOTAL_PKG_FILE_PROGRESS = "TOTAL_PKG_FILE_PROGRESS";
	public final static String REQUEST_ACTION_TOTAL_PKG_FILE_URL = "com.selvirel.activity.TotalCourseAdapter.REQUEST_ACTION_TOTAL_PKG_FILE_URL";
	/**
	 * sendDownProgress broadcasts this action, with an int percentage under
	 * TOTAL_PKG_FILE_PROGRESS.
	 */
	public final static String RESPONSE_ACTION_TOTAL_PKG_FILE_URL = "com.selvirel.activity.TotalCourseAdapter.RESPONSE_ACTION_TOTAL_PKG_FILE_URL";
	public final static String REQUEST_IP = "com.selvirel.activity.REQUEST_IP";
	public final static String REQUEST_IP_LIST = "com.selvirel.activity.REQUEST_IP_LIST";
	
	public final static String REQUEST_AVATAR_PATH = "com.selvirel.activity.REQUEST_AVATAR_PATH";
	
	public final static String REQUEST_ACTION_READ_SINGLE_COURSE = "com.selvirel.activity.REQUEST_ACTION_READ_SINGLE_COURSE";
	public final static String REQUEST_ACTION_COURSE_READ_SINGLE = "com.selvirel.activity.REQUEST_ACTION_COURSE_READ_SINGLE";
	
	public final static String REQUEST_ACTION_COURSE_READ_CATALOG = "com.selvirel.activity.REQUEST_ACTION_COURSE_READ_CATALOG";
	public final static String REQUEST_FILENAME = "com.selvirel.activity.REQUEST_FILENAME";
	
	
	public final static String REQUEST_ACTION_DOWNLOAD_ALL_LESSON = "com.selvirel.activity.REQUEST_ACTION_DOWNLOAD_ALL_LESSON";
	

	/**
	 * The single shared instance, created on the first getInstance call.
	 */
	private static BackstageLogic mInstance = null;
	/**
	 * Stays null until initHttpThread runs, so exitThread checks for null first.
	 */
	private HttpRequestHandlerThread mHttpRequestHandlerThread = null;
	/**
	 * Set only by registReceiver. sendDownProgress and handlerCourseUrl read it without checking,
	 * so it must be set before they run.
	 */
	private Context mContext;
	
	/**
	 * Private so that instances come only from getInstance.
	 */
	private BackstageLogic() {
		
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static BackstageLogic getInstance() {
		if (mInstance == null) {
			mInstance = new BackstageLogic();
		}
		return mInstance;
	}

	/**
	 * Creates the thread object only once, but calls start on every invocation, even when the
	 * object already existed.
	 */
	private void initHttpThread(Context context) {
		if (mHttpRequestHandlerThread == null) {
			mHttpRequestHandlerThread = new HttpRequestHandlerThread(context);
		}
		
		mHttpRequestHandlerThread.start();
	}

	/**
	 * Only stores the context for later broadcasts and path saving; nothing is registered here.
	 */
	public void registReceiver(Context context) {
		this.mContext = context;
	}

	/**
	 * i is a zero-based file index, so one is added before dividing. With 4 files and i = 1, (1 +
	 * 1) / 4 * 100 = 50, and the last index gives 100. The division is in float, so a
	 * totalFileCount of zero gives infinity, which the int cast turns into Integer.MAX_VALUE.
	 */
	protected void sendDownProgress(int totalFileCount, int i) {
		float fProgress = (float)i + 1;
		fProgress /= totalFileCount;
		fProgress *= 100;
		// The cast truncates, so 3 files at index 0 gives 33.33 and broadcasts 33.
		int progress = (int)fProgress;
		Intent intent = new Intent(RESPONSE_ACTION_TOTAL_PKG_FILE_URL);
		intent.putExtra(TOTAL_PKG_FILE_PROGRESS, progress);
		mContext.sendBroadcast(intent);
	}

	/**
	 * Downloads the course file at strUrl, saves it under the course directory, and records the
	 * name and saved path through AndroidUtil. A new client is built for each call and shut down
	 * afterwards.
	 */
	private void handlerCourseUrl(String strUrl) {
		Flog.d("request", "request url ="+strUrl);
		HttpGet httpGet = new HttpGet(strUrl);
		HttpClient httpClient = new DefaultHttpClient();

		try {
			String fileName = strUrl.substring(strUrl.lastIndexOf("/") + 1,
					strUrl.length());

			HttpResponse response = httpClient.execute(httpGet);
			// The save call returns the real path, which can differ from the course path joined
			// with the file name. That returned value is what gets recorded.
			String realFileNamepath = FileOperator.saveDataToSdcard(
					FileOperator.getCoursePath(), fileName, response
							.getEntity().getContent());

			// Records the mapping only after the save succeeded, because any exception above skips
			// this call.
			AndroidUtil
					.saveCourseMyPath(mContext, fileName, realFileNamepath);

		} catch (Exception e) {
			// All failures, including network and file errors, are logged and swallowed, so
			// callers get no signal that the download failed.
			Flog.e("handlerCourseUrl run", "handlerCourseUrl url" + strUrl
					+ " exception =" + e.toString());
		} finally {
			// Runs on success and on failure, releasing the connections of the client created for
			// this call.
			httpClient.getConnectionManager().shutdown();
		}

	}
	
	
	/**
	 * Asks the request thread to stop by interrupting it. Whether it actually stops depends on how
	 * that thread responds to interruption.
	 */
	public void exitThread(){
		try{
		// Does nothing if initHttpThread never ran.
		if(null != mHttpRequestHandlerThread)
			mHttpRequestHandlerThread.interrupt();
		
		}catch(Exception e){
			Flog.d("exitThread", "exception e="+e.toString());
		}
		
	}

}
