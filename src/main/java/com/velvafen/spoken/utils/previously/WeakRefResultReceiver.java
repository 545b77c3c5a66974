/*
 * A ResultReceiver that holds its target only through a weak reference. It passes each result to
 * onResult with that target while the target is still reachable. Once the target has been
 * collected, the result is logged and dropped.
 */
package com.velvafen.spoken.utils.previously;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import com.selvirel.util.Flog;

import java.lang.ref.WeakReference;

/**
 * 弱引用的ResultReceiver，引用对象被回收后不再回调
 * 
 * @param <T>
 *                被引用的对象类型
 */
public abstract class WeakRefResultReceiver<T> extends ResultReceiver {
    private static final String TAG = "WeakRefResultReceiver";
    private WeakReference<T> mReference;

    public WeakRefResultReceiver(T reference, Handler handler) {
        super(handler);
        mReference = new WeakReference<T>(reference);
    }

    @Override
    protected final void onReceiveResult(int resultCode, Bundle resultData) {
        T t = mReference.get();
        Flog.d(TAG, "t:" + t);
        if (t == null) {
            Flog.w(TAG, "reference is null");
        } else {
            onResult(t, resultCode, resultData);
        }
    }

    /**
     * t is never null here.
     */
    protected abstract void onResult(T t, int resultCode, Bundle resultData);
}
