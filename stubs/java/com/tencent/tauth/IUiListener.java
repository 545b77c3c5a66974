package com.tencent.tauth;

/**
 * Stand-in of the Tencent QQ SDK's callback of a request: the answer, an error, or a cancel.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
