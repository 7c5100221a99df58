/*
 * Lets an error handler be written as onError(ErrorInfo): accept wraps each RxJava Throwable in
 * ErrorInfo before delegating.
 */
package com.albeza.rxhttp.parse;

import io.reactivex.functions.Consumer;

/**
 * 错误转换
 * 1.网络Exception(Connect,Time)
 * 2.数据Exception
 * 3.数据解析Exception
 */

public interface OnError extends Consumer<Throwable> {
    @Override
    default void accept(Throwable throwable) throws Exception {
        onError(new ErrorInfo(throwable));
    }

    void onError(ErrorInfo errorInfo) throws Exception;
}
