/*
 * Runs one resource request on the task's worker, choosing the request by the intent's action and
 * reporting through the given ResultReceiver. Every branch reads the server address, and some also
 * read the id, from fixed extra keys. Each then calls one mHelper method and sends either code 0
 * with no bundle or RESPONSE_RESULT_CODE_OK with a bundle holding the helper's string. An action
 * that matches no branch sends nothing, and neither does a null intent, so the receiver must not
 * wait for a reply in those cases.
 */
package com.selvirel.services.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.selvirel.logic.BackstageLogic;
import com.selvirel.util.FileOperator;

/**
 * 这个类里面包括的网络请求任务：获取资源
 */
public class ObtainResourceTask extends BaseTask {

	private static final String TAG = "LoginRegisterTask";

	protected final ResultReceiver mReceiver;

	protected final Context mContext;

	protected final Intent mIntent;

	public ObtainResourceTask(Context context, Intent intent,
			ResultReceiver receiver) {
		super("LoginRegisterTask");
		this.mReceiver = receiver;
		this.mContext = context;
		this.mIntent = intent;
	}

	@Override
	protected void performExecute() {
		// Returning here skips the receiver entirely; only a log line records the missing intent.
		if (mIntent == null) {
			Log.e(TAG, "performExecute mIntent = null");
			return;
		}
		String action = mIntent.getAction();
		Bundle result = new Bundle();
		String address = mIntent
				.getStringExtra("com.selvirel.activity.REQUEST_IP");
		// Read for every action but used only by the course, lesson and test branches; elsewhere
		// it may be null.
		String id = mIntent
				.getStringExtra("com.selvirel.activity.REQUEST_ID");
		if ("com.selvirel.activity.MainActivity.REQUEST_ACTION_MAIN_ALL_DATA"
				.equals(action)) {// 主界面所有资源
			String prev_filename = mIntent
					.getStringExtra("com.selvirel.activity.REQUEST_FILENAME");
			String res = mHelper.obtainMainAllData(address, prev_filename);
			if (res == null) {
				// Code 0 with a null bundle means failure; receivers must check the code before
				// reading the bundle.
				mReceiver.send(0, null);
			} else {
				result.putString("com.selvirel.activity.RESPONSE_RESULT", res);
				mReceiver.send(BackstageLogic.RESPONSE_RESULT_CODE_OK, result);
			}
		} else if ("com.selvirel.activity.MainActivity.REQUEST_ACTION_EVERY_DAY"
				.equals(action)) {// 获取每日一句资源
			String res = mHelper.sendEveryDayRequest(address);
			if (res == null) {
				mReceiver.send(0, null);
			} else {
				result.putString("com.selvirel.activity.RESPONSE_RESULT", res);
				mReceiver.send(BackstageLogic.RESPONSE_RESULT_CODE_OK, result);
			}
		} else if ("com.selvirel.activity.REQUEST_ACTION_READ_SINGLE_COURSE"
				.equals(action)) {// 精品单课资源
			String res = mHelper.obtainReadSingleData(address,
					FileOperator.getSinglePath());
			if (res == null) {
				mReceiver.send(0, null);
			} else {
				// These branches put the result under RESPONSE_SAVE_PATH instead of
				// RESPONSE_RESULT, so receivers must read the key that matches the action they
				// sent.
				result.putString("com.selvirel.activity.RESPONSE_SAVE_PATH", res);
				mReceiver.send(BackstageLogic.RESPONSE_RESULT_CODE_OK, result);
			}
		} else if ("com.selvirel.activity.REQUEST_ACTION_SPREAK_COURSE_ITEM"
				.equals(action)) {// 口语课程项资源（课程列表）
			// Course lists go to the course directory, while the lesson branch below calls the
			// same helper with the single-course directory.
			String res = mHelper.obtainSpreakItemData(address, id,
					FileOperator.getCoursePath());
			if (res == null) {
				mReceiver.send(0, null);
			} else {
				result.putString("com.selvirel.activity.RESPONSE_SAVE_PATH", res);
				mReceiver.send(BackstageLogic.RESPONSE_RESULT_CODE_OK, result);
			}
		} else if ("com.selvirel.activity.REQUEST_ACTION_SPREAK_LESSON_ITEM"
				.equals(action)) {// 口语课资源
			String res = mHelper.obtainSpreakItemData(address, id,
					FileOperator.getSinglePath());
			if (res == null) {
				mReceiver.send(0, null);
			} else {
				result.putString("com.selvirel.activity.RESPONSE_SAVE_PATH", res);
				mReceiver.send(BackstageLogic.RESPONSE_RESULT_CODE_OK, result);
			}
		} else if ("com.selvirel.activity.REQUEST_ACTION_SPREAK_TEST_ITEM"
				.equals(action)) {// 口语测试项资源（获取口语测试题目）
			String res = mHelper.obtainSpreakTestData(address, id,
					FileOperator.getSinglePath());
			if (res == null) {
				mReceiver.send(0, null);
			} else {
				result.putString("com.selvirel.activity.RESPONSE_SAVE_PATH", res);
				mReceiver.send(BackstageLogic.RESPONSE_RESULT_CODE_OK, result);
			}
		} else if ("com.selvirel.activity.REQUEST_ACTION_SPREAK_PACKAGE_ALL_DATA"
				.equals(action)) {// 口语课程包资源
			String prev_filename = mIntent
					.getStringExtra("com.selvirel.activity.REQUEST_FILENAME");
			// Same helper and extras as the main-page branch; only the action string differs.
			String res = mHelper.obtainMainAllData(address, prev_filename);
			if (res == null) {
				mReceiver.send(0, null);
			} else {
				result.putString("com.selvirel.activity.RESPONSE_RESULT", res);
				mReceiver.send(BackstageLogic.RESPONSE_RESULT_CODE_OK, result);
			}
		} else if ("com.selvirel.activity.REQUEST_ACTION_USER_AVATAR"
				.equals(action)) {// 单独用来获取头像
			// The target file name comes from FileOperator.getHeadFileName, not from an intent
			// extra.
			String res = mHelper.getHeadData(address,
					FileOperator.getHeadFileName());
			if (res == null) {
				mReceiver.send(0, null);
			} else {
				result.putString("com.selvirel.activity.RESPONSE_RESULT", res);
				mReceiver.send(BackstageLogic.RESPONSE_RESULT_CODE_OK, result);
			}
		}
	}

}
