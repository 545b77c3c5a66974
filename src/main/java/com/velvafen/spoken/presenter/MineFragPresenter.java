/*
 * Loads the user's profile and avatar address from the server for the profile screen. Each request
 * runs on an IO thread and delivers its result on the main thread. A profile reply is parsed,
 * rendered and saved to shared preferences. An avatar reply becomes a full URL, which is saved and
 * broadcast through EventBus as a HeadUrlEvent. Subscriptions are not kept, so unSubscribe has
 * nothing to cancel.
 */
package com.velvafen.spoken.presenter;

import android.text.TextUtils;

import com.velvafen.spoken.AppApplication;
import com.velvafen.spoken.api.ApiManager;
import com.velvafen.spoken.api.HttpApi;
import com.velvafen.spoken.bean.DaDaUser;
import com.velvafen.spoken.bean.event.HeadUrlEvent;
import com.velvafen.spoken.mapper.UserInfoMapper;
import com.velvafen.spoken.presenter.viewInterface.MineFragView;
import com.velvafen.spoken.utils.SharePreferenceManager;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MineFragPresenter implements Presenter {
	UserInfoMapper userInfoMapper = new UserInfoMapper();

	//Through this interface, each data crossing layer will perform related rendering operations
	MineFragView mineFragView;

	/**
	 * Constructor
	 *
	 * @param view The view that renders the results.
	 */
	public MineFragPresenter(MineFragView view) {
		mineFragView = view;
	}


	/**
	 * 请求用户的详细信息
	 */
	public void requestUserInfo() {
		UserInfoSubscriber subscriber = new UserInfoSubscriber();
		ApiManager.getInstance().getDaDaApiService().getUserInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
	}

	/**
	 * 请求用户的头像url,以便显示在界面上.
	 */
	public void requestUserHeadIcon() {
		HeadSubscriber subscriber = new HeadSubscriber();
		ApiManager.getInstance().getDaDaApiService().getUserHeadIcon().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
	}

	@Override
	public void resume() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void destroy() {

	}

	@Override
	public void unSubscribe() {

	}

	class UserInfoSubscriber extends Subscriber<String> {
		@Override
		public void onCompleted() {

		}

		/**
		 * Errors are ignored, and the view gets no callback.
		 */
		@Override
		public void onError(Throwable e) {

		}

		@Override
		public void onNext(String s) {
			if (!TextUtils.isEmpty(s)) {
				// The reply is first unwrapped by parseXMLWithPull, and the resulting text is then
				// turned into a DaDaUser.
				String result = userInfoMapper.parseXMLWithPull(s);
				DaDaUser user = userInfoMapper.parseUserInfo(result);
				mineFragView.renderPageByLocalData(user);
				SharePreferenceManager.saveUserInfos(AppApplication.getInstance(), user);//序列化到本地的sp文件中
			}
		}
	}

	class HeadSubscriber extends Subscriber<String> {
		@Override
		public void onCompleted() {

		}

		@Override
		public void onError(Throwable e) {

		}

		@Override
		public void onNext(String s) {
			if (!TextUtils.isEmpty(s)) {
				String url = userInfoMapper.parseXMLWithPull(s);
				// The parsed path is appended to the base URL, so a reply of /img/a.png becomes
				// that base followed by /img/a.png. The same full string is both saved and posted
				// to EventBus subscribers.
				SharePreferenceManager.saveUserHeadIcon(AppApplication.getInstance(), HttpApi.BASE_HTTP_URL_DEVELOP+url);
				HeadUrlEvent event = new HeadUrlEvent();
				event.headUrl = HttpApi.BASE_HTTP_URL_DEVELOP + url;
				EventBus.getDefault().post(event);
			}
		}
	}
}
