/*
 * Sends a lesson's scores on the io scheduler and reports on the main thread: ExciseView shows the
 * total on success or a toast on failure.
 */
package com.velvafen.spoken.presenter;

import com.velvafen.spoken.api.ApiManager;
import com.velvafen.spoken.presenter.viewInterface.ExciseView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Practice logic: uploads a lesson's averaged scores and, once the server has them, has ExciseView
 * show the total.
 */
public class ExcisePresenter implements Presenter {

	ExciseView exciseView;

	public ExcisePresenter(ExciseView view) {
		exciseView = view;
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
	 * 提交成绩
	 */
	public void submitScoreAction(String lid, int testtype, int target, String targetid, final String total,
								  String pron, String tone, String rhythm, String scope, String spendtime) {
		// The scores travel as the caller gave them; no sums are made here.
		ApiManager.getInstance().getDaDaApiService().workCommitScore(lid, testtype, target, targetid, total, pron, tone, rhythm, scope, spendtime)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<String>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
						exciseView.showToast("成绩提交失败");
					}

					@Override
					public void onNext(String s) {
						// Shows the total the caller sent, not anything from the answer s, which
						// is ignored; total is final so this inner class can read it.
						exciseView.showScoreResult(total);
					}
				});
	}
}
