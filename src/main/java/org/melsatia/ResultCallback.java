/*
 * Callback interface that receives an operation's result, its failure, a response object and a
 * completion signal.
 */
package org.melsatia;

public interface ResultCallback<T> {

    void onSuccess(T list);

    void onError(Throwable e);

    void onResponse(Response response);

    void onComplete();


}
