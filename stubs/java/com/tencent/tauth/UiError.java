package com.tencent.tauth;

/**
 * Stand-in of the Tencent QQ SDK's error of a request.
 */
public class UiError {

    public final int errorCode;
    public final String errorMessage;
    public final String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }

    @Override
    public String toString() {
        return "errorCode:" + errorCode + " ,errorMessage:" + errorMessage + " ,errorDetail:"
                + errorDetail;
    }
}
