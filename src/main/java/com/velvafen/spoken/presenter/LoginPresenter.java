/*
 * Sends a login request and reports the outcome to the bound LoginView. The view shows a loading
 * indicator while the request runs, then gets either a success callback or an error toast
 * depending on the parsed reply.
 */
package com.velvafen.spoken.presenter;

import android.text.TextUtils;

import com.velvafen.spoken.api.ApiManager;
import com.velvafen.spoken.mapper.LoginMapper;
import com.velvafen.spoken.presenter.viewInterface.LoginView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 登陆的业务逻辑, 结果通过LoginView接口回调给界面.
 */
public class LoginPresenter implements Presenter {

	private LoginView mLoginView;
	private LoginMapper loginMapper = new LoginMapper();
	private LoginSubscriber mSubscriber;

	public LoginPresenter(LoginView loginView) {
		mLoginView = loginView;//把实现了LoginView接口的界面绑定到Presenter层上
	}

	/**
	 * 实现生命周期
	 */
	@Override
	public void resume() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void unSubscribe() {
		if (mSubscriber != null) {
			mSubscriber.unsubscribe();
		}
	}

	@Override
	public void destroy() {

	}

	/**
	 * Sends the login request.
	 */
	public void sendLoginRequest(String userName, String password) {
		mLoginView.showLoading("登录中");
		// The subscriber is kept so that unSubscribe can cancel it. Each new request replaces it,
		// so only the latest request can be cancelled.
		mSubscriber = new LoginSubscriber();
		ApiManager.getInstance().getDaDaApiService().sendLogin("" + System.currentTimeMillis(), userName, password)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(mSubscriber);
	}


	class LoginSubscriber extends Subscriber<String> {

		@Override
		public void onCompleted() {
			mLoginView.hideLoading();
		}

		@Override
		public void onError(Throwable e) {
			// Errors only hide the loading indicator, and the user gets no message.
			mLoginView.hideLoading();
		}

		@Override
		public void onNext(String s) {
			if (!TextUtils.isEmpty(s)) {
				//parse result.
				String message = loginMapper.parseXMLWithPull(s);
				// Success requires the parsed message to contain login_success; any other message,
				// including an empty one, shows the error toast. An empty raw reply shows nothing
				// at all.
				if (!TextUtils.isEmpty(message) && message.contains("login_success")) {
					mLoginView.loginSuccess();
				} else {//服务器返回登陆失败的数据
					mLoginView.showToast("账户或者密码错误");
				}
			}
		}
	}
}
