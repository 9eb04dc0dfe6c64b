/*
 * Supplies the SetLastPromptSessionToCurrent interactor. It needs two inputs, a RateRepository and
 * a GetSessionCount interactor, which it passes to
 * RateModule.provideSetLastPromptSessionToCurrent. Both come from providers that are asked only
 * inside get(). The static method accepts resolved instances directly.
 */
package com.tellano.smartrate.di;

import com.tellano.smartrate.data.repository.RateRepository;
import com.tellano.smartrate.domain.interactor.last_prompt.SetLastPromptSessionToCurrent;
import com.tellano.smartrate.domain.interactor.session_count.GetSessionCount;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RateModule_ProvideSetLastPromptSessionToCurrentFactory implements Factory<SetLastPromptSessionToCurrent> {
  private final RateModule module;

  private final Provider<RateRepository> rateRepositoryProvider;

  /**
   * The GetSessionCount dependency arrives through a provider like the repository does, so this
   * factory does not decide whether it is shared with other consumers.
   */
  private final Provider<GetSessionCount> getSessionCountProvider;

  public RateModule_ProvideSetLastPromptSessionToCurrentFactory(RateModule module,
      Provider<RateRepository> rateRepositoryProvider,
      Provider<GetSessionCount> getSessionCountProvider) {
    this.module = module;
    this.rateRepositoryProvider = rateRepositoryProvider;
    this.getSessionCountProvider = getSessionCountProvider;
  }

  @Override
  public SetLastPromptSessionToCurrent get() {
    // The repository is resolved before the session-count interactor. If the repository provider
    // throws, GetSessionCount is never asked.
    return provideSetLastPromptSessionToCurrent(module, rateRepositoryProvider.get(), getSessionCountProvider.get());
  }

  public static RateModule_ProvideSetLastPromptSessionToCurrentFactory create(RateModule module,
      Provider<RateRepository> rateRepositoryProvider,
      Provider<GetSessionCount> getSessionCountProvider) {
    // create() wraps the module and both providers in a new factory without calling either
    // provider.
    return new RateModule_ProvideSetLastPromptSessionToCurrentFactory(module, rateRepositoryProvider, getSessionCountProvider);
  }

  public static SetLastPromptSessionToCurrent provideSetLastPromptSessionToCurrent(
      RateModule instance, RateRepository rateRepository, GetSessionCount getSessionCount) {
    // Rejects a null from the module with a NullPointerException before the interactor can be
    // injected.
    return Preconditions.checkNotNullFromProvides(instance.provideSetLastPromptSessionToCurrent(rateRepository, getSessionCount));
  }
}
