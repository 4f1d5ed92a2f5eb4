/*
 * Sets LoginActivity's presenter field from the provider on each injectMembers call.
 * injectLoginPresenter accepts an Object and casts it, so passing anything but a LoginPresenter
 * throws ClassCastException there.
 */
package com.pelbera.novadpc.ui.login;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<LoginPresenter> loginPresenterProvider;

  public LoginActivity_MembersInjector(Provider<LoginPresenter> loginPresenterProvider) {  
    this.loginPresenterProvider = loginPresenterProvider;
  }

  public static MembersInjector<LoginActivity> create(Provider<LoginPresenter> loginPresenterProvider) {  
    return new LoginActivity_MembersInjector(loginPresenterProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {  
    injectLoginPresenter(instance, loginPresenterProvider.get());
  }

  public static void injectLoginPresenter(LoginActivity instance, Object loginPresenter) {  
    instance.loginPresenter = (LoginPresenter) loginPresenter;
  }
}
