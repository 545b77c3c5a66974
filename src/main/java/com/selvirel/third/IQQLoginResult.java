/*
 * Callback for a login's outcome: the openid on success, otherwise a bare failure.
 */
package com.selvirel.third;

public interface IQQLoginResult {
    void onSuccess(String openid);

    void onFail();
}
