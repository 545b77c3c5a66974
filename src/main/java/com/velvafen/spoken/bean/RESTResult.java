package com.velvafen.spoken.bean;

/**
 * Common server result: error code, result text, page state and the typed value that
 * BaseModelDataMapper reads out of the JSON answer.
 */
public class RESTResult<T> {
    private String errCode;
    private String result;
    private String pageState;
    private T data;

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setPageState(String pageState) {
        this.pageState = pageState;
    }

    public void setData(T data) {
        this.data = data;
    }
}
