/*
 * Fills the injected dataManager field of a TokenAuthenticator from a Dagger provider. The
 * component calls injectMembers, which takes one instance from the provider on each call and
 * assigns it.
 */
package com.pelbera.novadpc.data.remote.interceptor;

import com.pelbera.novadpc.data.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TokenAuthenticator_MembersInjector implements MembersInjector<TokenAuthenticator> {
  private final Provider<DataManager> dataManagerProvider;

  public TokenAuthenticator_MembersInjector(Provider<DataManager> dataManagerProvider) {
    this.dataManagerProvider = dataManagerProvider;
  }

  public static MembersInjector<TokenAuthenticator> create(
      Provider<DataManager> dataManagerProvider) {
    return new TokenAuthenticator_MembersInjector(dataManagerProvider);
  }

  @Override
  public void injectMembers(TokenAuthenticator instance) {
    // The provider decides whether each call yields a new DataManager or a shared one.
    injectDataManager(instance, dataManagerProvider.get());
  }

  public static void injectDataManager(
      TokenAuthenticator instance, DataManager dataManager) {
    // Direct field write, which works only because dataManager is package-private and this class
    // shares its package.
    instance.dataManager = dataManager;
  }
}
