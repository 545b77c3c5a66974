/*
 * Sends a new password to the server and reports the outcome to a view. alterPsw creates a fresh
 * AlterSubscriber for each call and runs the request on an io thread. Results come back on the
 * Android main thread, so every view callback runs on the UI thread. The subscriber parses the
 * response text with the mapper and picks either the success or the failure callback.
 */
package com.velvafen.spoken.presenter;

import android.text.TextUtils;

import com.velvafen.spoken.api.ApiManager;
import com.velvafen.spoken.mapper.AlterPswMapper;
import com.velvafen.spoken.presenter.viewInterface.AlterPswView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AlterPswPresenter implements Presenter {

    AlterPswMapper alterPswMapper =new AlterPswMapper();
    AlterPswView alterPswView;

    public AlterPswPresenter(AlterPswView view) {
        this.alterPswView=view;
    }


    public void alterPsw(String newPsw){
        Subscriber subscriber =new AlterSubscriber();
        // subscribeOn moves the network call off the caller's thread; observeOn delivers onNext,
        // onError and onCompleted on the main thread, where the view may be touched.
        ApiManager.getInstance().getDaDaApiService().upDateUserPsw(newPsw).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);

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

    class AlterSubscriber extends Subscriber<String>{

        @Override
        public void onCompleted() {
            alterPswView.hideLoading();
        }

        @Override
        public void onError(Throwable e) {
            // On error the loading state is hidden as well, because onCompleted is not called
            // after onError.
            alterPswView.hideLoading();
            alterPswView.alterPswFail();
        }

        @Override
        public void onNext(String s) {
            // A null or empty body triggers neither callback; only onCompleted then hides the
            // loading state.
            if (!TextUtils.isEmpty(s)){
               if (alterPswMapper.parsePswValue(s).success){
                   alterPswView.alterPswSuccess();
               }else {
                   alterPswView.alterPswFail();
               }
            }

        }
    }

}
