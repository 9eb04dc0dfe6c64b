/*
 * Supplies the SetNeverAsk interactor by resolving a RateRepository and passing it to
 * RateModule.provideSetNeverAsk. Both get() and the static method end in the same non-null check
 * on the module's result.
 */
package com.tellano.smartrate.di;

import com.tellano.smartrate.data.repository.RateRepository;
import com.tellano.smartrate.domain.interactor.never_ask.SetNeverAsk;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RateModule_ProvideSetNeverAskFactory implements Factory<SetNeverAsk> {
  private final RateModule module;

  /**
   * Stored as a provider rather than an instance, so the repository is obtained fresh at each
   * get() call.
   */
  private final Provider<RateRepository> rateRepositoryProvider;

  public RateModule_ProvideSetNeverAskFactory(RateModule module,
      Provider<RateRepository> rateRepositoryProvider) {
    this.module = module;
    this.rateRepositoryProvider = rateRepositoryProvider;
  }

  @Override
  public SetNeverAsk get() {
    // Nothing is cached here, so every call produces whatever the module returns for the
    // repository it is given at that call.
    return provideSetNeverAsk(module, rateRepositoryProvider.get());
  }

  public static RateModule_ProvideSetNeverAskFactory create(RateModule module,
      Provider<RateRepository> rateRepositoryProvider) {
    return new RateModule_ProvideSetNeverAskFactory(module, rateRepositoryProvider);
  }

  public static SetNeverAsk provideSetNeverAsk(RateModule instance,
      RateRepository rateRepository) {
    // A null from the module method is turned into a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideSetNeverAsk(rateRepository));
  }
}
