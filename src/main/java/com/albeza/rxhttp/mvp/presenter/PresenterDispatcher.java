/*
 * Relays a host's lifecycle to the presenters its PresenterProviders built, calling each hook on
 * every presenter in list order. bind should come before onCreate and release should come last,
 * matching the sequence MvpPresenter describes; the dispatcher keeps no state beyond the
 * providers.
 */
package com.albeza.rxhttp.mvp.presenter;

import android.content.Context;
import android.os.Bundle;

import com.albeza.rxhttp.view.MvpView;

/**
 * Forwards the host's lifecycle calls to every presenter of its PresenterProviders.
 */
public class PresenterDispatcher {

    /**
     * The dispatcher reads this list again on every call, so presenters added later are reached
     * too.
     */
    private final PresenterProviders providers;

    public PresenterDispatcher(PresenterProviders providers) {
        this.providers = providers;
    }

    @SuppressWarnings("unchecked")
    public void bind(Context context, MvpView view) {
        for (MvpPresenter presenter : providers.getPresenters()) {
            presenter.attachView(context, view);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        for (MvpPresenter presenter : providers.getPresenters()) {
            presenter.onCreate(savedInstanceState);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        for (MvpPresenter presenter : providers.getPresenters()) {
            presenter.onSaveInstanceState(outState);
        }
    }

    public void onDestroy() {
        for (MvpPresenter presenter : providers.getPresenters()) {
            presenter.onDestroy();
        }
    }

    public void release() {
        for (MvpPresenter presenter : providers.getPresenters()) {
            presenter.detachView();
        }
    }
}
