package com.pelbera.novadpc.ui.base;

/**
 * Holds the attached view; getMvpView() is null while no view is attached.
 */
public class BasePresenter<T extends MvpView> implements Presenter<T> {

    private T mvpView;

    @Override
    public void attachView(T mvpView) {
        // A second attach replaces the earlier view without detaching it.
        this.mvpView = mvpView;
    }

    @Override
    public void detachView() {
        mvpView = null;
    }

    public boolean isViewAttached() {
        return mvpView != null;
    }

    /**
     * Null after detachView, so check isViewAttached() first.
     */
    public T getMvpView() {
        return mvpView;
    }
}
