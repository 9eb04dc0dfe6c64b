/*
 * Supplies the SetIsRated interactor by taking a RateRepository from its provider and passing it
 * to RateModule.provideSetIsRated. The repository provider is not called until get() runs, not at
 * construction.
 */
package com.tellano.smartrate.di;

import com.tellano.smartrate.data.repository.RateRepository;
import com.tellano.smartrate.domain.interactor.is_rated.SetIsRated;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RateModule_ProvideSetIsRatedFactory implements Factory<SetIsRated> {
  private final RateModule module;

  private final Provider<RateRepository> rateRepositoryProvider;

  public RateModule_ProvideSetIsRatedFactory(RateModule module,
      Provider<RateRepository> rateRepositoryProvider) {
    this.module = module;
    this.rateRepositoryProvider = rateRepositoryProvider;
  }

  @Override
  public SetIsRated get() {
    // The repository is resolved on every call, so whether interactors share one repository is
    // decided by that provider.
    return provideSetIsRated(module, rateRepositoryProvider.get());
  }

  public static RateModule_ProvideSetIsRatedFactory create(RateModule module,
      Provider<RateRepository> rateRepositoryProvider) {
    return new RateModule_ProvideSetIsRatedFactory(module, rateRepositoryProvider);
  }

  public static SetIsRated provideSetIsRated(RateModule instance,
      RateRepository rateRepository) {
    // The module's return value must be non-null, or this throws a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideSetIsRated(rateRepository));
  }
}
