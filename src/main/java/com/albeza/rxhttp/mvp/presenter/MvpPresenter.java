package com.albeza.rxhttp.mvp.presenter;

import android.content.Context;
import android.os.Bundle;

import com.albeza.rxhttp.view.MvpView;

/**
 * Presenter contract. PresenterDispatcher forwards the host activity's lifecycle to it: attachView
 * on bind, then onCreate, onSaveInstanceState, onDestroy, and detachView on release.
 */
public interface MvpPresenter<V extends MvpView> {

    void attachView(Context context, V view);

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onDestroy();

    void detachView();
}
