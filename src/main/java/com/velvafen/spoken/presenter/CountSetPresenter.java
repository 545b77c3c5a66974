/*
 * Sends account requests on the io scheduler and handles each answer on the main thread. An avatar
 * upload chains into a fresh avatar URL request. HeadSubscriber then saves that URL, posts it as a
 * HeadUrlEvent for other screens and tells CountSetView. Logout reports success on any answer.
 */
package com.velvafen.spoken.presenter;

import android.text.TextUtils;

import com.velvafen.spoken.AppApplication;
import com.velvafen.spoken.api.ApiManager;
import com.velvafen.spoken.api.HttpApi;
import com.velvafen.spoken.bean.event.HeadUrlEvent;
import com.velvafen.spoken.mapper.UserInfoMapper;
import com.velvafen.spoken.presenter.viewInterface.CountSetView;
import com.velvafen.spoken.utils.SharePreferenceManager;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Account settings logic: uploads a new avatar and refreshes the stored avatar URL, and logs out,
 * answered through CountSetView.
 */
public class CountSetPresenter implements Presenter {
	UserInfoMapper userInfoMapper = new UserInfoMapper();

	CountSetView countSetView;

	public CountSetPresenter(CountSetView view) {
		countSetView = view;
	}

	@Override
	public void resume() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void unSubscribe() {

	}

	@Override
	public void destroy() {

	}

	/**
	 * 上传头像: the file goes up as multipart part "Filedata"; a non-empty answer is taken as
	 * success and the avatar URL is asked for again.
	 *
	 * @param path local image file
	 */
	public void upLoadUserHeadIcon(String path) {
		File file = new File(path);
		// The part carries the local file's name and its bytes as octet-stream.
		MultipartBody.Part part = MultipartBody.Part.createFormData("Filedata", file.getName(),
				RequestBody.create(MediaType.parse("application/octet-stream"), file));
		ApiManager.getInstance().getDaDaApiService().upDateUserHeadIcon(part)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new UploadSubscriber());
	}

	/**
	 * 退出登录
	 */
	public void userLogOut() {
		ApiManager.getInstance().getDaDaApiService().userLogOut()
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new LogOutSubscriber());
	}

	private void requestUserHeadIcon() {
		ApiManager.getInstance().getDaDaApiService().getUserHeadIcon()
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new HeadSubscriber());
	}

	class UploadSubscriber extends Subscriber<String> {
		@Override
		public void onCompleted() {

		}

		@Override
		public void onError(Throwable e) {
			// Upload errors are only printed; the view is not told.
			e.printStackTrace();
		}

		@Override
		public void onNext(String s) {
			if (!TextUtils.isEmpty(s)) {
				// The answer is not parsed; any non-empty text starts the URL request.
				requestUserHeadIcon();
			}
		}
	}

	class HeadSubscriber extends Subscriber<String> {
		@Override
		public void onCompleted() {

		}

		@Override
		public void onError(Throwable e) {
			e.printStackTrace();
		}

		@Override
		public void onNext(String s) {
			if (!TextUtils.isEmpty(s)) {
				// The parsed path is joined to HttpApi.BASE_HTTP_URL_DEVELOP to make the full URL.
				String url = HttpApi.BASE_HTTP_URL_DEVELOP + userInfoMapper.parseXMLWithPull(s);
				SharePreferenceManager.saveUserHeadIcon(AppApplication.getInstance(), url);
				HeadUrlEvent event = new HeadUrlEvent();
				event.headUrl = url;
				// The URL is saved before the event is posted, so a receiver that reads the stored
				// value gets the new one.
				EventBus.getDefault().post(event);
				// Reached only on a non-empty answer; an empty one leaves the view waiting.
				countSetView.updateHeadSuccess();
			}
		}
	}

	class LogOutSubscriber extends Subscriber<String> {
		@Override
		public void onCompleted() {

		}

		@Override
		public void onError(Throwable e) {
			e.printStackTrace();
		}

		@Override
		public void onNext(String s) {
			// Called for any answer, empty or not; only an error skips it.
			countSetView.logOutSuccess();
		}
	}
}
