/*
 * Assigns eight interactor dependencies into a RateDisplayer by writing its fields directly. The
 * providers are captured once, through the constructor or the static create factory, and nothing
 * is resolved until injectMembers runs. That method calls get on each provider and hands the
 * result to the matching static inject method. Those static methods each set a single field and
 * keep no state, so they can also be called on their own. Because the fields are assigned from
 * outside RateDisplayer, none of them can be private.
 */
package com.tellano.smartrate.domain;

import com.tellano.smartrate.domain.interactor.ClearAll;
import com.tellano.smartrate.domain.interactor.GetPackageName;
import com.tellano.smartrate.domain.interactor.ShouldShowRating;
import com.tellano.smartrate.domain.interactor.is_rated.SetIsRated;
import com.tellano.smartrate.domain.interactor.last_prompt.SetLastPromptSessionToCurrent;
import com.tellano.smartrate.domain.interactor.never_ask.SetNeverAsk;
import com.tellano.smartrate.domain.interactor.session_count.IncrementSessionCount;
import com.tellano.smartrate.domain.interactor.store.GetStoreLink;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RateDisplayer_MembersInjector implements MembersInjector<RateDisplayer> {
  private final Provider<IncrementSessionCount> incrementSessionCountProvider;

  private final Provider<SetLastPromptSessionToCurrent> setLastPromptSessionToCurrentProvider;

  private final Provider<ShouldShowRating> shouldShowRatingProvider;

  private final Provider<SetIsRated> setIsRatedProvider;

  private final Provider<SetNeverAsk> setNeverAskProvider;

  private final Provider<GetStoreLink> getStoreLinkProvider;

  private final Provider<GetPackageName> getPackageNameProvider;

  private final Provider<ClearAll> clearAllProvider;

  /**
   * Only stores the providers; none is called here, so a null provider goes unnoticed until
   * injectMembers calls get on it and throws a NullPointerException.
   */
  public RateDisplayer_MembersInjector(
      Provider<IncrementSessionCount> incrementSessionCountProvider,
      Provider<SetLastPromptSessionToCurrent> setLastPromptSessionToCurrentProvider,
      Provider<ShouldShowRating> shouldShowRatingProvider,
      Provider<SetIsRated> setIsRatedProvider,
      Provider<SetNeverAsk> setNeverAskProvider,
      Provider<GetStoreLink> getStoreLinkProvider,
      Provider<GetPackageName> getPackageNameProvider,
      Provider<ClearAll> clearAllProvider) {
    this.incrementSessionCountProvider = incrementSessionCountProvider;
    this.setLastPromptSessionToCurrentProvider = setLastPromptSessionToCurrentProvider;
    this.shouldShowRatingProvider = shouldShowRatingProvider;
    this.setIsRatedProvider = setIsRatedProvider;
    this.setNeverAskProvider = setNeverAskProvider;
    this.getStoreLinkProvider = getStoreLinkProvider;
    this.getPackageNameProvider = getPackageNameProvider;
    this.clearAllProvider = clearAllProvider;
  }

  /**
   * Static factory taking the providers in the same order as the constructor and returning the
   * injector typed as a MembersInjector of RateDisplayer.
   */
  public static MembersInjector<RateDisplayer> create(
      Provider<IncrementSessionCount> incrementSessionCountProvider,
      Provider<SetLastPromptSessionToCurrent> setLastPromptSessionToCurrentProvider,
      Provider<ShouldShowRating> shouldShowRatingProvider,
      Provider<SetIsRated> setIsRatedProvider,
      Provider<SetNeverAsk> setNeverAskProvider,
      Provider<GetStoreLink> getStoreLinkProvider,
      Provider<GetPackageName> getPackageNameProvider,
      Provider<ClearAll> clearAllProvider) {
    return new RateDisplayer_MembersInjector(incrementSessionCountProvider, setLastPromptSessionToCurrentProvider, shouldShowRatingProvider, setIsRatedProvider, setNeverAskProvider, getStoreLinkProvider, getPackageNameProvider, clearAllProvider);
  }

  @Override
  public void injectMembers(RateDisplayer instance) {
    injectIncrementSessionCount(instance, incrementSessionCountProvider.get());
    injectSetLastPromptSessionToCurrent(instance, setLastPromptSessionToCurrentProvider.get());
    injectShouldShowRating(instance, shouldShowRatingProvider.get());
    injectSetIsRated(instance, setIsRatedProvider.get());
    injectSetNeverAsk(instance, setNeverAskProvider.get());
    injectGetStoreLink(instance, getStoreLinkProvider.get());
    injectGetPackageName(instance, getPackageNameProvider.get());
    injectClearAll(instance, clearAllProvider.get());
  }

  /**
   * Overwrites the field with whatever is passed, including null, with no check; each static
   * inject method below follows the same rule for its own field.
   */
  public static void injectIncrementSessionCount(RateDisplayer instance,
      IncrementSessionCount incrementSessionCount) {
    instance.incrementSessionCount = incrementSessionCount;
  }

  public static void injectSetLastPromptSessionToCurrent(RateDisplayer instance,
      SetLastPromptSessionToCurrent setLastPromptSessionToCurrent) {
    instance.setLastPromptSessionToCurrent = setLastPromptSessionToCurrent;
  }

  public static void injectShouldShowRating(RateDisplayer instance,
      ShouldShowRating shouldShowRating) {
    instance.shouldShowRating = shouldShowRating;
  }

  public static void injectSetIsRated(RateDisplayer instance, SetIsRated setIsRated) {
    instance.setIsRated = setIsRated;
  }

  public static void injectSetNeverAsk(RateDisplayer instance, SetNeverAsk setNeverAsk) {
    instance.setNeverAsk = setNeverAsk;
  }

  public static void injectGetStoreLink(RateDisplayer instance, GetStoreLink getStoreLink) {
    instance.getStoreLink = getStoreLink;
  }

  public static void injectGetPackageName(RateDisplayer instance, GetPackageName getPackageName) {
    instance.getPackageName = getPackageName;
  }

  public static void injectClearAll(RateDisplayer instance, ClearAll clearAll) {
    // This is the last field set by injectMembers, so it is the one left at its old value if any
    // earlier get throws.
    instance.clearAll = clearAll;
  }
}
