/*
 * Drives a homework detail screen over the network: each request is made on Schedulers.io, its
 * answer arrives on the Android main thread, and a non-empty answer string is parsed by the shared
 * mapper and passed to LessonDetailView. requestWorkInfo ends in renderPageByData, and
 * getClassInfo ends in startSpreakActivity with its isEvent flag. submitScoreAction posts a score
 * and, once the server answers, calls requestWorkInfo again with targetid. The lifecycle methods
 * hold no state and do nothing, and a failed request only prints its stack trace.
 */
package com.velvafen.spoken.presenter;

import android.text.TextUtils;

import com.velvafen.spoken.api.ApiManager;
import com.velvafen.spoken.mapper.LessonDetailMapper;
import com.velvafen.spoken.presenter.viewInterface.LessonDetailView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Homework detail logic: the homework with its lessons, a lesson's files message and the score
 * upload, answered through LessonDetailView.
 */
public class LessonDetailPresenter implements Presenter {
	/**
	 * A single mapper serves both subscribers; it turns the raw answer string into the objects the
	 * view takes.
	 */
	LessonDetailMapper mapper = new LessonDetailMapper();

	LessonDetailView lessonDetailView;

	public LessonDetailPresenter(LessonDetailView view) {
		lessonDetailView = view;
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
	 * 请求作业详情
	 *
	 * @param workId
	 */
	public void requestWorkInfo(String workId) {
		// Each request gets a fresh subscriber, since an RxJava Subscriber is finished once its
		// stream ends.
		WorkInfoSubscriber subscriber = new WorkInfoSubscriber();
		ApiManager.getInstance().getDaDaApiService().userHomeWorkDetail(workId)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(subscriber);
	}

	/**
	 * 请求课文信息; isEvent is handed back to the view with the parsed answer.
	 *
	 * @param lessonId
	 */
	public void getClassInfo(String lessonId, boolean isEvent) {
		// isEvent is captured in the subscriber, so it reaches the view unchanged alongside the
		// parsed lesson data.
		ClassInfoSubscriber subscriber = new ClassInfoSubscriber(isEvent);
		ApiManager.getInstance().getDaDaApiService().getClassInfo(lessonId)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(subscriber);
	}

	/**
	 * 提交成绩, then reloads the homework (targetid) so the new score shows.
	 */
	public void submitScoreAction(String lid, int testtype, int target, final String targetid, String total,
								  String pron, String tone, String rhythm, String scope, String spendtime) {
		// The reload happens only in onNext, so a failed upload leaves the page as it was.
		ApiManager.getInstance().getDaDaApiService().workCommitScore(lid, testtype, target, targetid, total, pron, tone, rhythm, scope, spendtime)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<String>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(String s) {
						// This runs on the main thread because of observeOn; the follow-up request
						// switches back to io by itself.
						requestWorkInfo(targetid);
					}
				});
	}

	class WorkInfoSubscriber extends Subscriber<String> {
		@Override
		public void onCompleted() {

		}

		@Override
		public void onError(Throwable e) {
			e.printStackTrace();
		}

		@Override
		public void onNext(String s) {
			// An empty or null body is dropped: the view gets no call and keeps what it already
			// shows.
			if (!TextUtils.isEmpty(s)) {
				lessonDetailView.renderPageByData(mapper.parseLessonDetail(s));
			}
		}
	}

	/**
	 * Subscriber for getClassInfo; it holds the isEvent value of its single request.
	 */
	class ClassInfoSubscriber extends Subscriber<String> {
		private boolean isEvent;

		ClassInfoSubscriber(boolean isEvent) {
			this.isEvent = isEvent;
		}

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
				lessonDetailView.startSpreakActivity(mapper.parseLessonListData(s), isEvent);
			}
		}
	}
}
