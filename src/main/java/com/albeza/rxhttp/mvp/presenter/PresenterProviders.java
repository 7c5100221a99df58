/*
 * Builds a host's presenter list by reflection. create walks the host's class chain up to Object,
 * and for each generic superclass it instantiates every concrete MvpPresenter type argument.
 * Presenters are stored in the order they are found, nearest class first. get(index) and the
 * dispatcher read that same list.
 */
package com.albeza.rxhttp.mvp.presenter;

import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates the presenters of a host: the presenter class is the host's type argument P
 * (e.g. BaseMvpActivity&lt;LoginPresenter&gt;), instantiated through its no-argument constructor.
 * A host whose P is left open has no presenter.
 */
public class PresenterProviders {

    private final List<MvpPresenter> presenters = new ArrayList<>();

    public static PresenterProviders create(Object host) {
        PresenterProviders providers = new PresenterProviders();
        Class<?> clazz = host.getClass();
        // Walking superclasses finds P even when the host sits below the class that fixes it, e.g.
        // a subclass of LoginActivity where LoginActivity extends BaseMvpActivity<LoginPresenter>.
        while (clazz != null && clazz != Object.class) {
            Type type = clazz.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                    // Type variables and wildcards are not Class instances, so an open P is
                    // skipped. Abstract classes and interfaces are skipped as well.
                    if (arg instanceof Class && MvpPresenter.class.isAssignableFrom((Class<?>) arg)
                            && !Modifier.isAbstract(((Class<?>) arg).getModifiers())) {
                        try {
                            providers.presenters.add((MvpPresenter) ((Class<?>) arg).newInstance());
                        } catch (Exception e) {
                            throw new RuntimeException("Cannot create presenter " + arg, e);
                        }
                    }
                }
            }
            clazz = clazz.getSuperclass();
        }
        return providers;
    }

    @SuppressWarnings("unchecked")
    public <P extends MvpPresenter> P get(int index) {
        // An index at or past the list size gives null rather than throwing. The cast to P is
        // unchecked, so a mismatched P only fails where the caller uses the result.
        return index < presenters.size() ? (P) presenters.get(index) : null;
    }

    List<MvpPresenter> getPresenters() {
        return presenters;
    }
}
