/*
 * Builds a RateRepository from four stored preferences: session count, rated flag, never-ask flag
 * and last prompt session. Each one comes from its own provider. get() resolves all four and
 * passes them to RateModule.provideRateRepository. The static method takes already-resolved
 * values, so it can run without providers. The other factories here that need a RateRepository
 * receive it from a provider of this type.
 */
package com.tellano.smartrate.di;

import com.tellano.smartrate.data.preference.IsRatedPreference;
import com.tellano.smartrate.data.preference.LastPromptSessionPreference;
import com.tellano.smartrate.data.preference.NeverAskPreference;
import com.tellano.smartrate.data.preference.SessionCountPreference;
import com.tellano.smartrate.data.repository.RateRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RateModule_ProvideRateRepositoryFactory implements Factory<RateRepository> {
  private final RateModule module;

  /**
   * Each of the four preference providers is asked once per get(). The instances they return
   * depend on how those providers are set up, not on this class.
   */
  private final Provider<SessionCountPreference> sessionCountPreferenceProvider;

  private final Provider<IsRatedPreference> isRatedPreferenceProvider;

  private final Provider<NeverAskPreference> neverAskPreferenceProvider;

  private final Provider<LastPromptSessionPreference> lastPromptSessionPreferenceProvider;

  public RateModule_ProvideRateRepositoryFactory(RateModule module,
      Provider<SessionCountPreference> sessionCountPreferenceProvider,
      Provider<IsRatedPreference> isRatedPreferenceProvider,
      Provider<NeverAskPreference> neverAskPreferenceProvider,
      Provider<LastPromptSessionPreference> lastPromptSessionPreferenceProvider) {
    // The constructor only stores references, and no provider is called until get() runs.
    this.module = module;
    this.sessionCountPreferenceProvider = sessionCountPreferenceProvider;
    this.isRatedPreferenceProvider = isRatedPreferenceProvider;
    this.neverAskPreferenceProvider = neverAskPreferenceProvider;
    this.lastPromptSessionPreferenceProvider = lastPromptSessionPreferenceProvider;
  }

  @Override
  public RateRepository get() {
    // The providers are resolved left to right in the order written. If one of them throws, the
    // ones after it are never asked and no repository is built.
    return provideRateRepository(module, sessionCountPreferenceProvider.get(), isRatedPreferenceProvider.get(), neverAskPreferenceProvider.get(), lastPromptSessionPreferenceProvider.get());
  }

  public static RateModule_ProvideRateRepositoryFactory create(RateModule module,
      Provider<SessionCountPreference> sessionCountPreferenceProvider,
      Provider<IsRatedPreference> isRatedPreferenceProvider,
      Provider<NeverAskPreference> neverAskPreferenceProvider,
      Provider<LastPromptSessionPreference> lastPromptSessionPreferenceProvider) {
    // create() takes the same arguments as the constructor and returns a new factory each time it
    // is called.
    return new RateModule_ProvideRateRepositoryFactory(module, sessionCountPreferenceProvider, isRatedPreferenceProvider, neverAskPreferenceProvider, lastPromptSessionPreferenceProvider);
  }

  public static RateRepository provideRateRepository(RateModule instance,
      SessionCountPreference sessionCountPreference, IsRatedPreference isRatedPreference,
      NeverAskPreference neverAskPreference,
      LastPromptSessionPreference lastPromptSessionPreference) {
    // The module's result is checked for null before it is returned, so a null repository surfaces
    // here as a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideRateRepository(sessionCountPreference, isRatedPreference, neverAskPreference, lastPromptSessionPreference));
  }
}
