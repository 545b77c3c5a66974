/*
 * Each request method sends one call on the io scheduler and hands its answer, on the main thread,
 * to a subscriber that ignores empty text and otherwise parses it. Profile, term and homework
 * answers go to HomeWorkFragView; the avatar URL is saved and posted as a HeadUrlEvent instead.
 * The requests do not depend on each other. Errors are only printed, so the view keeps what it
 * showed.
 */
package com.velvafen.spoken.presenter;

import android.text.TextUtils;

import com.velvafen.spoken.AppApplication;
import com.velvafen.spoken.api.ApiManager;
import com.velvafen.spoken.api.HttpApi;
import com.velvafen.spoken.bean.DaDaUser;
import com.velvafen.spoken.bean.event.HeadUrlEvent;
import com.velvafen.spoken.mapper.HomeWorkFragMapper;
import com.velvafen.spoken.mapper.UserInfoMapper;
import com.velvafen.spoken.presenter.viewInterface.HomeWorkFragView;
import com.velvafen.spoken.utils.SharePreferenceManager;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Home tab logic: the user's profile and avatar, the term overview and the current homework,
 * answered through HomeWorkFragView.
 */
public class HomeWorkPresenter implements Presenter {
	UserInfoMapper userInfoMapper = new UserInfoMapper();
	/**
	 * Parses the term and homework answers; userInfoMapper handles the profile and avatar.
	 */
	HomeWorkFragMapper mapper = new HomeWorkFragMapper();

	HomeWorkFragView homeWorkFragView;

	public HomeWorkPresenter(HomeWorkFragView view) {
		homeWorkFragView = view;
	}

	/**
	 * 请求用户的详细信息
	 */
	public void requestUserInfo() {
		UserInfoSubscriber subscriber = new UserInfoSubscriber();
		ApiManager.getInstance().getDaDaApiService().getUserInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
	}

	/**
	 * 请求用户的头像url, 保存后通过HeadUrlEvent通知界面.
	 */
	public void requestUserHeadIcon() {
		HeadSubscriber subscriber = new HeadSubscriber();
		ApiManager.getInstance().getDaDaApiService().getUserHeadIcon().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
	}

	/**
	 * 请求学期作业概况
	 */
	public void requestTermData() {
		TermSubscriber subscriber = new TermSubscriber();
		ApiManager.getInstance().getDaDaApiService().termHomeWork("0").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
	}

	/**
	 * 请求未完成的作业
	 */
	public void requestHomeWorkInfo() {
		HomeWorkSubscriber subscriber = new HomeWorkSubscriber();
		ApiManager.getInstance().getDaDaApiService().unFinishWork().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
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

	class UserInfoSubscriber extends Subscriber<String> {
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
				// The text is first read with the XML pull parser, and that result is turned into
				// a DaDaUser.
				DaDaUser user = userInfoMapper.parseUserInfo(userInfoMapper.parseXMLWithPull(s));
				// The page is drawn before the user is saved to preferences.
				homeWorkFragView.renderPageByLocalData(user);
				SharePreferenceManager.saveUserInfos(AppApplication.getInstance(), user);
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
				// The URL is built as in CountSetPresenter, base address plus the parsed path;
				// unlike there, the view is not called, and HeadUrlEvent is the only notice.
				String url = HttpApi.BASE_HTTP_URL_DEVELOP + userInfoMapper.parseXMLWithPull(s);
				SharePreferenceManager.saveUserHeadIcon(AppApplication.getInstance(), url);
				HeadUrlEvent event = new HeadUrlEvent();
				event.headUrl = url;
				EventBus.getDefault().post(event);
			}
		}
	}

	class TermSubscriber extends Subscriber<String> {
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
				// The parsed term overview goes straight to the view.
				homeWorkFragView.renderTermInfo(mapper.parseTermWorkInfo(s));
			}
		}
	}

	class HomeWorkSubscriber extends Subscriber<String> {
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
				// The parsed unfinished homework feeds the page's ViewPager.
				homeWorkFragView.renderViewPagerData(mapper.parseHomeWorkInfo(s));
			}
		}
	}
}
