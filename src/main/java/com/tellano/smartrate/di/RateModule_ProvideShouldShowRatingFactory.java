/*
 * Supplies the ShouldShowRating interactor from four other interactors: the session count, the
 * rated flag, the never-ask flag and the last prompt session. get() resolves them through their
 * providers in that order and passes them to RateModule.provideShouldShowRating. This factory
 * depends on interactors, not on the repository directly. The static method lets a caller pass
 * resolved interactors without providers.
 */
package com.tellano.smartrate.di;

import com.tellano.smartrate.domain.interactor.ShouldShowRating;
import com.tellano.smartrate.domain.interactor.is_rated.IsRated;
import com.tellano.smartrate.domain.interactor.last_prompt.GetLastPromptSession;
import com.tellano.smartrate.domain.interactor.never_ask.IsNeverAsk;
import com.tellano.smartrate.domain.interactor.session_count.GetSessionCount;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RateModule_ProvideShouldShowRatingFactory implements Factory<ShouldShowRating> {
  private final RateModule module;

  /**
   * Each of these four providers is asked once per get(). This class holds no interactor instances
   * between calls.
   */
  private final Provider<GetSessionCount> getSessionCountProvider;

  private final Provider<IsRated> isRatedProvider;

  private final Provider<IsNeverAsk> isNeverAskProvider;

  private final Provider<GetLastPromptSession> getLastPromptSessionProvider;

  public RateModule_ProvideShouldShowRatingFactory(RateModule module,
      Provider<GetSessionCount> getSessionCountProvider, Provider<IsRated> isRatedProvider,
      Provider<IsNeverAsk> isNeverAskProvider,
      Provider<GetLastPromptSession> getLastPromptSessionProvider) {
    // Construction only stores the module and providers, and no dependency is resolved yet.
    this.module = module;
    this.getSessionCountProvider = getSessionCountProvider;
    this.isRatedProvider = isRatedProvider;
    this.isNeverAskProvider = isNeverAskProvider;
    this.getLastPromptSessionProvider = getLastPromptSessionProvider;
  }

  @Override
  public ShouldShowRating get() {
    // The dependencies are resolved left to right. An exception from an earlier provider stops the
    // later ones from being called, and no ShouldShowRating is created.
    return provideShouldShowRating(module, getSessionCountProvider.get(), isRatedProvider.get(), isNeverAskProvider.get(), getLastPromptSessionProvider.get());
  }

  public static RateModule_ProvideShouldShowRatingFactory create(RateModule module,
      Provider<GetSessionCount> getSessionCountProvider, Provider<IsRated> isRatedProvider,
      Provider<IsNeverAsk> isNeverAskProvider,
      Provider<GetLastPromptSession> getLastPromptSessionProvider) {
    // create() returns a new factory on each call, with the same arguments as the constructor.
    return new RateModule_ProvideShouldShowRatingFactory(module, getSessionCountProvider, isRatedProvider, isNeverAskProvider, getLastPromptSessionProvider);
  }

  public static ShouldShowRating provideShouldShowRating(RateModule instance,
      GetSessionCount getSessionCount, IsRated isRated, IsNeverAsk isNeverAsk,
      GetLastPromptSession getLastPromptSession) {
    // The module result is checked for null, so a null interactor fails here rather than at its
    // first use.
    return Preconditions.checkNotNullFromProvides(instance.provideShouldShowRating(getSessionCount, isRated, isNeverAsk, getLastPromptSession));
  }
}
