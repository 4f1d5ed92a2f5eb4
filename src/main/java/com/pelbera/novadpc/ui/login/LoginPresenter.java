/*
 * Requests an access token for a username from the data layer and reports the outcome to the
 * attached view. The request runs on a new thread and is observed on the main thread. Only one
 * subscription is kept, and detachView unsubscribes it so no callback reaches a detached view.
 */
package com.pelbera.novadpc.ui.login;

import com.pelbera.novadpc.data.DataManager;
import com.pelbera.novadpc.data.model.AccessToken;
import com.pelbera.novadpc.injection.ConfigPersistent;
import com.pelbera.novadpc.ui.base.BasePresenter;
import com.pelbera.novadpc.util.RxUtil;

import javax.inject.Inject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@ConfigPersistent
class LoginPresenter extends BasePresenter<LoginMvpView> {

    private final DataManager dataManager;

    private boolean keyPairGenerated  = false;

    private Subscription subscription;

    @Inject LoginPresenter(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    private void getAccessTokenWithUsername(String username){
        if (!isViewAttached()) return;
        // Cancels any earlier request before starting another, so two replies cannot both reach
        // the view.
        RxUtil.unsubscribe(subscription);
        subscription = dataManager.loginToServer(username)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribe(new Subscriber<AccessToken>() {
                @Override public void onCompleted() {

                }

                @Override public void onError(Throwable e) {
                    // The view may have detached between request and reply; in that case the
                    // callback is dropped.
                    if (isViewAttached()) {
                        getMvpView().onLoginError(e);
                    }
                }

                @Override public void onNext(AccessToken accessToken) {
                    if(isViewAttached()) {
                        getMvpView().onLoginSuccess();
                    }
                }
            });
    }

    @Override public void detachView() {
        super.detachView();
        if (subscription != null) subscription.unsubscribe();
    }
}
