/*
 * Turns a request Throwable into a user-facing message and, for parse errors, a numeric code, then
 * shows that message as a toast. The constructor starts from the network text given by
 * ExceptionHelper and lets specific exception types override it. The show methods fall back to
 * another text when nothing was resolved.
 */
package com.albeza.rxhttp.parse;

import android.text.TextUtils;

import com.albeza.albeza_v2.app.MyApplication;
import com.albeza.rxhttp.city.ToastUtil;
import com.google.gson.JsonSyntaxException;

import rxhttp.wrapper.exception.HttpStatusCodeException;
import rxhttp.wrapper.exception.ParseException;

/**
 * 错误详情类
 */
public class ErrorInfo {
    private int errorCode;     //如果是code错误，则记录code
    private String errorMsg;   //错误信息
    private Throwable throwable;

    //解析异常信息
    public ErrorInfo(Throwable err) {
        throwable = err;
        // Null unless err is one of the network exception types, so a status error other than 404
        // keeps no message here.
        String errorMsg = ExceptionHelper.handleNetworkException(err);    //网络异常信息
        if (err instanceof HttpStatusCodeException) {
            if ("404".equals(err.getLocalizedMessage())) {
                errorMsg = "404,无效请求";
            }
        } else if (err instanceof JsonSyntaxException) {   //2.JSON解析损坏
            errorMsg = "数据解析失败,请稍后再试";

        } else if (err instanceof ParseException) {    //3.解析异常
            errorMsg = err.getLocalizedMessage();
            // The localized message is read as the integer code; when getMessage is non-empty it
            // then becomes the shown text instead.
            errorCode = Integer.valueOf(errorMsg);
            if (!TextUtils.isEmpty(err.getMessage())) {
                errorMsg = err.getMessage();
            }
        }
        this.errorMsg = errorMsg;

    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public boolean show() {
        // With no resolved message, the raw exception message is shown, and that may itself be
        // null.
        String showMsg = TextUtils.isEmpty(errorMsg) ? throwable.getMessage() : errorMsg;
        ToastUtil.showToast(showMsg);
        return true;
    }

    /**
     * @param onNoHandleMsg 自己配置消息
     * @return
     */
    public boolean show(String onNoHandleMsg) {
        //如果未处理好的消息
        String showMsg = TextUtils.isEmpty(errorMsg) ? onNoHandleMsg : errorMsg;   //优先使用已解析的错误信息
        ToastUtil.showToast(showMsg);
        return true;
    }

    public boolean show(int onNoHandleMsg) {
        //如果未处理好的消息
        String showMsg = TextUtils.isEmpty(errorMsg) ? MyApplication.getContext().getString(onNoHandleMsg) : errorMsg;   //优先使用已解析的错误信息
        ToastUtil.showToast(showMsg);
        return true;
    }
}
