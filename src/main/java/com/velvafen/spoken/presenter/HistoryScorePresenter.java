/*
 * Loads a page of history list data and the details of one lesson, passing results to a view. Each
 * request gets a new subscriber, runs on an io thread and reports on the Android main thread.
 * HistoryScoreSubscriber stops the view's refresh bar on both completion and error.
 * ClassInfoSubscriber hands the parsed lesson response to the view's startSpreakActivity.
 */
package com.velvafen.spoken.presenter;

import android.text.TextUtils;

import com.velvafen.spoken.api.ApiManager;
import com.velvafen.spoken.mapper.HistoryMapper;
import com.velvafen.spoken.presenter.viewInterface.HistoryScoreView;
import com.selvirel.entity.UiLessonResponse;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HistoryScorePresenter implements Presenter {
    HistoryScoreView historyScoreView;
    HistoryMapper mapper =new HistoryMapper();
    /**
     * Rows per page, and also the step used to turn a page number into the offset sent to the
     * server.
     */
    public final int PAGE_SIZE=10;

    public HistoryScorePresenter(HistoryScoreView view) {
        this.historyScoreView=view;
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


    public void getClassInfo(String lessonId){
        ClassInfoSubscriber subscriber =new ClassInfoSubscriber();
        ApiManager.getInstance().getDaDaApiService().getClassInfo(lessonId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }


    public void requestHistoryWorkList(int nextPage,boolean isFresh){
        HistoryScoreSubscriber subscriber =new HistoryScoreSubscriber();
        // Pages count from one and the server receives a row offset: nextPage 1 sends "0",
        // nextPage 3 sends (3 - 1) * 10 = "20".
        ApiManager.getInstance().getDaDaApiService().getHistoryListData(String.valueOf((nextPage - 1) * PAGE_SIZE)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }



    class HistoryScoreSubscriber extends Subscriber<String>{

        @Override
        public void onCompleted() {
            historyScoreView.stopRefreshBar();
        }

        @Override
        public void onError(Throwable e) {
            // The bar is stopped here too, because onCompleted does not follow onError.
            historyScoreView.stopRefreshBar();
        }

        @Override
        public void onNext(String s) {
            // A null or empty body renders nothing, but onCompleted still stops the refresh bar.
            if (!TextUtils.isEmpty(s)){
               historyScoreView.renderPageByData(mapper.parseHistoryList(s));
            }

        }
    }


    class ClassInfoSubscriber extends Subscriber<String>{

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            // On failure only the stack trace is printed; no view method is called.
            e.printStackTrace();
        }

        @Override
        public void onNext(String s) {
            // A null or empty body leaves the view untouched, so no screen is started.
            if (!TextUtils.isEmpty(s)){
                UiLessonResponse response= mapper.parseLessonListData(s);

                historyScoreView.startSpreakActivity(response);
            }

        }
    }

}
