/*
 * Carries out one network request, chosen by the action of the intent the task was built with, and
 * runs inside BaseTask.run. performExecute reads the server address from the REQUEST_IP extra,
 * plus the other string or serializable extras each action needs. It passes them to the matching
 * mHelper method and reports through the ResultReceiver. A non-null reply is put in a Bundle and
 * sent with BackstageLogic.RESPONSE_RESULT_CODE_OK; a null reply sends code 0 with no bundle. An
 * action that matches no branch sends nothing, so the receiver never hears back.
 */
package com.selvirel.services.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.selvirel.entity.PersonalInfo;
import com.selvirel.logic.BackstageLogic;
import com.selvirel.util.FileOperator;
import com.selvirel.util.MD5Util;

/**
 * 这个类中网络请求任务包括以下几种情况：登录，注册，个人中心,profile
 */
public class GeneralRequestTask extends BaseTask {

	private static final String TAG = "GeneralRequestTask";

	/**
	 * Every matched action calls send on this, so it must be non-null whenever the intent carries
	 * one of the handled actions.
	 */
	protected final ResultReceiver mReceiver;

	protected final Context mContext;

	protected final Intent mIntent;

	public GeneralRequestTask(Context context, Intent intent,
			ResultReceiver receiver) {
		super("GeneralRequestTask");
		this.mReceiver = receiver;
		this.mContext = context;
		this.mIntent = intent;
	}

	@Override
	protected void performExecute() {
		// A null intent logs and returns without notifying mReceiver at all.
		if (mIntent == null) {
			Log.e(TAG, "performExecute mIntent = null");
			return;
		}
		String action = mIntent.getAction();
		Bundle result = new Bundle();
		// Every branch passes this as the first helper argument; a missing extra gives null.
		String address = mIntent
				.getStringExtra("com.selvirel.activity.REQUEST_IP");
		if ("com.selvirel.activity.RegistrationActivity.REQUEST_ACTION_REGISTRATION"
				.equals(action)) {// 注册
			String account = mIntent
					.getStringExtra("com.selvirel.activity.ARGUMENT_ACCOUNT");
			String password = mIntent
					.getStringExtra("com.selvirel.activity.ARGUMENT_PASSWORD");
			String type = mIntent
					.getStringExtra("com.selvirel.activity.ARGUMENT_LOGIN_TYPE");
			String res = mHelper.sendRegisterRequest(address, account,
					password, type);
			if (res != null) {
				result.putString("com.selvirel.activity.RESPONSE_RESULT",
						res);
				mReceiver.send(BackstageLogic.RESPONSE_RESULT_CODE_OK, result);
			} else {
				// On failure the receiver gets code 0 and a null Bundle, so it must not read
				// result data for that code; every branch below follows the same pattern.
				mReceiver.send(0, null);
			}
		} else if ("com.selvirel.activity.LoginActivity.REQUEST_ACTION_LOGIN"
				.equals(action)) {// 登录
			String account = mIntent
					.getStringExtra("com.selvirel.activity.ARGUMENT_ACCOUNT");
			String password = mIntent
					.getStringExtra("com.selvirel.activity.ARGUMENT_PASSWORD");
			String type = mIntent
					.getStringExtra("com.selvirel.activity.ARGUMENT_LOGIN_TYPE");
			String res = mHelper.sendLoginRequest(address, account, password,
					type);
			if (res != null) {
				result.putString("com.selvirel.activity.RESPONSE_RESULT",
						res);
				mReceiver.send(BackstageLogic.RESPONSE_RESULT_CODE_OK, result);
			} else {
				mReceiver.send(0, null);
			}
		} else if ("com.selvirel.activity.LoginActivity.REQUEST_ACTION_QQ_LOGIN"
				.equals(action)) {// QQ登录
			String openid = mIntent
					.getStringExtra("com.selvirel.activity.ARGUMENT_ACCOUNT");
			// Whole seconds since the epoch, truncated by integer division; for example, 12345 ms
			// gives "12".
			String ts = String
					.valueOf(System.currentTimeMillis() / 1000L);
			// Joins openid, the timestamp and a fixed suffix in that order. Its MD5 hex digest
			// goes to the helper along with openid and the same ts. A null openid makes the string
			// begin with "null".
			String tk = openid + ts + "YOUR_TOKEN_SALT";

			String res = mHelper.sendQQLoginRequest(address, openid, ts,
					MD5Util.getHexStringMd5(tk));
			if (res != null) {
				result.putString("com.selvirel.activity.RESPONSE_RESULT",
						res);
				mReceiver.send(BackstageLogic.RESPONSE_RESULT_CODE_OK, result);
			} else {
				mReceiver.send(0, null);
			}
		} else if ("com.selvirel.activity.LoginActivity.REQUEST_ACTION_ORG_QUERY"
				.equals(action)) {// 通过邀请码请求机构信息
			// Only the address goes to the helper; this action reads no other extra.
			String res = mHelper.sendOrgQueryRequest(address);
			if (res != null) {
				result.putString("com.selvirel.activity.RESPONSE_RESULT",
						res);
				mReceiver.send(BackstageLogic.RESPONSE_RESULT_CODE_OK, result);
			} else {
				mReceiver.send(0, null);
			}
		} else if ("com.selvirel.activity.LoginActivity.REQUEST_ACTION_ORG_LOGIN"
				.equals(action)) {// 通过邀请码和用户名密码登录的请求
			String account = mIntent
					.getStringExtra("com.selvirel.activity.ARGUMENT_ACCOUNT");
			String pass = mIntent
					.getStringExtra("com.selvirel.activity.ARGUMENT_PASSWORD");
			String res = mHelper.sendOrgLoginRequest(address, account, pass);
			if (res != null) {
				result.putString("com.selvirel.activity.RESPONSE_RESULT",
						res);
				mReceiver.send(BackstageLogic.RESPONSE_RESULT_CODE_OK, result);
			} else {
				mReceiver.send(0, null);
			}
		} else if ("com.selvirel.activity.REQUEST_ACTION_USER_AVATAR"
				.equals(action)) {// 获取用户的头像
			String res = mHelper.getUserAvatar(address);
			if (res != null) {
				result.putString("com.selvirel.activity.RESPONSE_RESULT",
						Uri.encode(res));
				mReceiver.send(BackstageLogic.RESPONSE_RESULT_CODE_OK, result);
			} else {
				mReceiver.send(0, null);
			}
		} else if ("com.selvirel.activity.LoginActivity.REQUEST_ACTION_LOGOUT"
				.equals(action)) {
			String res = mHelper.sendLogout(address);
			if (res != null) {
				result.putString("com.selvirel.activity.RESPONSE_RESULT",
						res);
				mReceiver.send(BackstageLogic.RESPONSE_RESULT_CODE_OK, result);
			} else {
				mReceiver.send(0, null);
			}
		} else if ("com.selvirel.activity.REQUEST_ACTION_INSTITUTION_INFO"
				.equals(action)) {// 机构信息
			String res = mHelper.send(address);
			if (res != null) {
				result.putString("com.selvirel.activity.RESPONSE_RESULT",
						res);
				mReceiver.send(BackstageLogic.RESPONSE_RESULT_CODE_OK, result);
			} else {
				mReceiver.send(0, null);
			}
		} else if ("com.selvirel.activity.REQUEST_ACTION_UPDATE_AVATAR_PATH"
				.equals(action)) {// 上传头像到机构端
			String avatar_path = mIntent
					.getStringExtra("com.selvirel.activity.REQUEST_AVATAR_PATH");
			String res = mHelper.updateUserAvatar(address, avatar_path);
			if (res != null) {
				result.putString("com.selvirel.activity.RESPONSE_RESULT",
						res);
				mReceiver.send(BackstageLogic.RESPONSE_RESULT_CODE_OK, result);
			} else {
				mReceiver.send(0, null);
			}
		} else if ("com.selvirel.activity.REQUEST_ACTION_UPLOAD_MAIN_RECODER_PATH"
				.equals(action)) {// 上传主界面录音到机构端
			String recoder = mIntent
					.getStringExtra("com.selvirel.activity.REQUEST_RECODER_PATH");
			String res = mHelper.uploadRecoder(address, recoder);
			if (res != null) {
				result.putString("com.selvirel.activity.RESPONSE_RESULT",
						res);
				mReceiver.send(BackstageLogic.RESPONSE_RESULT_CODE_OK, result);
			} else {
				mReceiver.send(0, null);
			}
		} else if ("com.selvirel.activity.REQUEST_ACTION_UPLOAD_SPREAK_PRACTICE_SECORE"
				.equals(action)) {// 上传练习成绩
			String lesson_id = mIntent
					.getStringExtra("com.selvirel.activity.REQUEST_ACTION_SPAREK_PRACTICE_LESSON_ID");
			String score_total = mIntent
					.getStringExtra("com.selvirel.activity.REQUEST_ACTION_SPAREK_PRACTICE_SCORE_TOTAL");
			String score_pron = mIntent
					.getStringExtra("com.selvirel.activity.REQUEST_ACTION_SPAREK_PRACTICE_SCORE_PRON");
			String score_rhythm = mIntent
					.getStringExtra("com.selvirel.activity.REQUEST_ACTION_SPAREK_PRACTICE_SCORE_RHYTHM");
			String score_scope = mIntent
					.getStringExtra("com.selvirel.activity.REQUEST_ACTION_SPAREK_PRACTICE_SCORE_SCOPE");
			String score_spendtime = mIntent
					.getStringExtra("com.selvirel.activity.REQUEST_ACTION_SPAREK_PRACTICE_SCORE_SPENDTIME");
			String score_tone = mIntent
					.getStringExtra("com.selvirel.activity.REQUEST_ACTION_SPAREK_PRACTICE_SCORE_TONE");
			// The helper takes tone before rhythm and scope, which differs from the order the
			// extras are read in; keep this argument order when changing either side.
			String res = mHelper.uploadPracticeScore(address, lesson_id,
					score_total, score_pron, score_tone, score_rhythm,
					score_scope, score_spendtime);
			if (res != null) {
				result.putString("com.selvirel.activity.RESPONSE_RESULT",
						res);
				mReceiver.send(BackstageLogic.RESPONSE_RESULT_CODE_OK, result);
			} else {
				mReceiver.send(0, null);
			}
		} else if ("com.selvirel.activity.REQUEST_ACTION_GET_SPREAK_PRACTICE_SECORE"
				.equals(action)) {// 获取练习成绩
			String lesson_id = mIntent
					.getStringExtra("com.selvirel.activity.REQUEST_ACTION_SPAREK_PRACTICE_LESSON_ID");
			// Passes the lesson directory from FileOperator. The reply is stored under
			// RESPONSE_SAVE_PATH rather than RESPONSE_RESULT, so the receiver must read that key
			// for this action.
			String res = mHelper.getPracticeScore(address, lesson_id,
					FileOperator.getLessonPath());
			if (res != null) {
				result.putString(
						"com.selvirel.activity.RESPONSE_SAVE_PATH", res);
				mReceiver.send(BackstageLogic.RESPONSE_RESULT_CODE_OK, result);
			} else {
				mReceiver.send(0, null);
			}
		} else if ("com.selvirel.activity.REQUEST_ACTION_SCORE_RANK"
				.equals(action)) {// 排行榜
			String id = mIntent
					.getStringExtra("com.selvirel.activity.REQUEST_ID");
			// The null check is written the other way round here, but the outcome matches the
			// other branches.
			String res = mHelper.getRank(address, id, FileOperator.getLessonPath());
			if (res == null) {
				mReceiver.send(0, null);
			} else {
				result.putString("com.selvirel.activity.RESPONSE_RESULT",
						res);
				mReceiver.send(BackstageLogic.RESPONSE_RESULT_CODE_OK, result);
			}
		}else if("com.selvirel.activity.REQUEST_ACTION_GET_USERINFO".equals(action)){
			String res =  mHelper.getUserInfo(address);
			if (res != null) {
				result.putString("com.selvirel.activity.RESPONSE_RESULT",
						res);
				mReceiver.send(BackstageLogic.RESPONSE_RESULT_CODE_OK, result);
			} else {
				mReceiver.send(0, null);
			}
		}else if("com.selvirel.activity.REQUEST_ACTION_SAVE_USERINFO".equals(action)){
			// A missing extra gives null info, which is passed to saveUserInfo. An extra of
			// another Serializable type makes the cast throw ClassCastException, which Scheduler's
			// worker catches and logs, with no reply sent.
			PersonalInfo info = (PersonalInfo) mIntent.getSerializableExtra("com.selvirel.activity.EXTRA_RESULT_SERIALIZ_OBJECT");
			String res  = mHelper.saveUserInfo(address, info);
			if (res != null) {
				result.putString("com.selvirel.activity.RESPONSE_RESULT",
						res);
				mReceiver.send(BackstageLogic.RESPONSE_RESULT_CODE_OK, result);
			} else {
				mReceiver.send(0, null);
			}
		}

	}

}
