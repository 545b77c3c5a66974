/*
 * Requests the star-rating ranking for one work id and hands the parsed list to the StarRateView.
 * The request runs on an IO thread, and the result is delivered on the main thread.
 */
package com.velvafen.spoken.presenter;

import android.text.TextUtils;

import com.velvafen.spoken.api.ApiManager;
import com.velvafen.spoken.mapper.HistoryMapper;
import com.velvafen.spoken.presenter.viewInterface.StarRateView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StarRatePresenter implements Presenter {
	HistoryMapper mapper = new HistoryMapper();
	public final int PAGE_SIZE = 10;

	//Through this interface, each data crossing layer will perform related rendering operations
	StarRateView starRateView;

	/**
	 * Constructor
	 *
	 * @param view The view that renders the results.
	 */
	public StarRatePresenter(StarRateView view) {
		starRateView = view;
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
	 * 根据id信息来获取对应的星级排名
	 * @param workid
	 */
	public void getRankInfo(String workid) {
		StarRateSubscriber subscriber = new StarRateSubscriber();
		ApiManager.getInstance().getDaDaApiService().getStarRateRank(workid)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(subscriber);
	}

	class StarRateSubscriber extends Subscriber<String> {

		@Override
		public void onCompleted() {

		}

		@Override
		public void onError(Throwable e) {
			// A failed request stops the refresh bar as well, and the error is only printed.
			starRateView.stopRefreshBar();
			e.printStackTrace();
		}

		@Override
		public void onNext(String s) {
			// The refresh bar is stopped before the empty check, so an empty reply also ends
			// refreshing but renders nothing.
			starRateView.stopRefreshBar();
			if (!TextUtils.isEmpty(s)) {
				starRateView.renderPageByData(mapper.parseStarRateList(s));
			}
		}
	}
}
