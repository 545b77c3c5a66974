/*
 * A ResultReceiver that holds its target only through a weak reference and passes each result to
 * onResult together with that target, as long as the target is still reachable.
 */
package com.selvirel.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import java.lang.ref.WeakReference;

/**
 * 防止内存泄露引入的是弱引用ResultReceiver
 */
public abstract class WeakRefResultReceiver<T> extends ResultReceiver {
    private static final String TAG = "WeakRefResultReceiver";

    private WeakReference<T> mReference;

    public WeakRefResultReceiver(T t, Handler handler) {
        super(handler);
        mReference = new WeakReference<T>(t);
    }

    @Override
    protected final void onReceiveResult(int resultCode, Bundle resultData) {
        T t = mReference.get();
        Flog.d(TAG, "t:" + t);
        // Once the target has been collected, the result is logged and dropped, so onResult is
        // never called with null.
        if (t == null) {
            Flog.w(TAG, "reference is null");
            return;
        }
        onResult(t, resultCode, resultData);
    }

    protected abstract void onResult(T t, int resultCode, Bundle resultData);

}
