/*
 * Presenters are attached to an MvpView and later detached from it.
 */
package com.pelbera.novadpc.ui.base;

public interface Presenter<V extends MvpView> {

    void attachView(V mvpView);

    void detachView();
}
