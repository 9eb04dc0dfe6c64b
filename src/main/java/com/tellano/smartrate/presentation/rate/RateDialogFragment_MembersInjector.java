/*
 * Supplies a RateDialogFragment with its GetAppIcon interactor: the provider is stored at
 * construction or by create, and each injectMembers call takes one value from it and writes it
 * into the fragment's field.
 */
package com.tellano.smartrate.presentation.rate;

import com.tellano.smartrate.domain.interactor.GetAppIcon;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RateDialogFragment_MembersInjector implements MembersInjector<RateDialogFragment> {
  private final Provider<GetAppIcon> getAppIconProvider;

  public RateDialogFragment_MembersInjector(Provider<GetAppIcon> getAppIconProvider) {
    this.getAppIconProvider = getAppIconProvider;
  }

  public static MembersInjector<RateDialogFragment> create(
      Provider<GetAppIcon> getAppIconProvider) {
    return new RateDialogFragment_MembersInjector(getAppIconProvider);
  }

  @Override
  public void injectMembers(RateDialogFragment instance) {
    injectGetAppIcon(instance, getAppIconProvider.get());
  }

  /**
   * Assigns directly with no null check, so the getAppIcon field cannot be private.
   */
  public static void injectGetAppIcon(RateDialogFragment instance, GetAppIcon getAppIcon) {
    instance.getAppIcon = getAppIcon;
  }
}
