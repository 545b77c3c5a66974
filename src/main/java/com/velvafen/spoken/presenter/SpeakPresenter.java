/*
 * Fetches a lesson for the speaking page: the request runs on Schedulers.io and its answer arrives
 * on the main thread. A non-empty answer is parsed by LessonDetailMapper.parseLessonListData and
 * passed, with the isEvent flag given to getClassInfo, to SpeakView.startSpreakActivity. A failed
 * request prints its stack trace and also shows a toast. The lifecycle methods do nothing.
 */
package com.velvafen.spoken.presenter;

import android.text.TextUtils;

import com.velvafen.spoken.api.ApiManager;
import com.velvafen.spoken.mapper.LessonDetailMapper;
import com.velvafen.spoken.presenter.viewInterface.SpeakView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Lesson page logic: asks for a lesson's files message and hands it to SpeakView.
 */
public class SpeakPresenter implements Presenter {
	LessonDetailMapper mapper = new LessonDetailMapper();

	SpeakView speakView;

	public SpeakPresenter(SpeakView view) {
		speakView = view;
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
	 * 请求课文信息; isEvent is handed back to the view with the parsed answer.
	 *
	 * @param lessonId
	 */
	public void getClassInfo(String lessonId, boolean isEvent) {
		ClassInfoSubscriber subscriber = new ClassInfoSubscriber(isEvent);
		ApiManager.getInstance().getDaDaApiService().getClassInfo(lessonId)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(subscriber);
	}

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
			// observeOn also moves onError to the main thread, so the view can show the toast
			// directly.
			speakView.showToast("课文获取失败");
		}

		@Override
		public void onNext(String s) {
			// An empty answer produces neither a toast nor a call to the view.
			if (!TextUtils.isEmpty(s)) {
				speakView.startSpreakActivity(mapper.parseLessonListData(s), isEvent);
			}
		}
	}
}
