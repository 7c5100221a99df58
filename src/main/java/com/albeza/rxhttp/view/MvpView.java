/*
 * View contract for loading state, plain error messages and typed network errors.
 */
package com.albeza.rxhttp.view;

public interface MvpView {

    /**
     * 加载数据
     */

    void showLoading();

    void hideLoading();

    void showError(String errorMsg);

    /**
     * 请求错误
     */
    void showNetworkError(int type, String errorMsg);
}
