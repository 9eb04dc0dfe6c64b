/*
 * Builds and holds the object graph for the rating feature using Dagger. A Builder takes a
 * RateModule, and build() creates a component whose initialize step wraps each RateModule factory
 * in a DoubleCheck provider. Context feeds the four preference objects, those feed one
 * RateRepository, and the repository feeds the interactors. DoubleCheck runs a factory only on the
 * first get() and then returns the same object for the life of the component. The two inject
 * methods fill fields of RateDisplayer and RateDialogFragment from these providers, so all objects
 * handed out by one component are shared.
 */
package com.tellano.smartrate.di;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tellano.smartrate.data.preference.IsRatedPreference;
import com.tellano.smartrate.data.preference.LastPromptSessionPreference;
import com.tellano.smartrate.data.preference.NeverAskPreference;
import com.tellano.smartrate.data.preference.SessionCountPreference;
import com.tellano.smartrate.data.repository.RateRepository;
import com.tellano.smartrate.domain.RateDisplayer;
import com.tellano.smartrate.domain.RateDisplayer_MembersInjector;
import com.tellano.smartrate.domain.StoreLinkResolver;
import com.tellano.smartrate.domain.interactor.ClearAll;
import com.tellano.smartrate.domain.interactor.GetAppIcon;
import com.tellano.smartrate.domain.interactor.GetPackageName;
import com.tellano.smartrate.domain.interactor.ShouldShowRating;
import com.tellano.smartrate.domain.interactor.is_rated.IsRated;
import com.tellano.smartrate.domain.interactor.is_rated.SetIsRated;
import com.tellano.smartrate.domain.interactor.last_prompt.GetLastPromptSession;
import com.tellano.smartrate.domain.interactor.last_prompt.SetLastPromptSessionToCurrent;
import com.tellano.smartrate.domain.interactor.never_ask.IsNeverAsk;
import com.tellano.smartrate.domain.interactor.never_ask.SetNeverAsk;
import com.tellano.smartrate.domain.interactor.session_count.GetSessionCount;
import com.tellano.smartrate.domain.interactor.session_count.IncrementSessionCount;
import com.tellano.smartrate.domain.interactor.store.GetStoreLink;
import com.tellano.smartrate.presentation.rate.RateDialogFragment;
import com.tellano.smartrate.presentation.rate.RateDialogFragment_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Cannot be instantiated; the only way in is builder(), and the working component is the nested
 * RateComponentImpl.
 */
public final class DaggerRateComponent {
    private DaggerRateComponent() {
    }

    /**
     * Each call returns a fresh Builder, and each component it builds has its own set of cached
     * objects.
     */
    public static DaggerRateComponent.Builder builder() {
        return new DaggerRateComponent.Builder();
    }

    public static final class Builder {
        /**
         * Stays null until rateModule(...) is called; build() refuses to run while it is null.
         */
        private RateModule rateModule;

        private Builder() {
        }

        public DaggerRateComponent.Builder rateModule(RateModule rateModule) {
            // Null is rejected here with a NullPointerException, so the error points at the caller
            // rather than at build(). A second call replaces the earlier module.
            this.rateModule = Preconditions.checkNotNull(rateModule);
            return this;
        }

        public RateComponent build() {
            // Throws IllegalStateException if rateModule(...) was never called.
            Preconditions.checkBuilderRequirement(rateModule, RateModule.class);
            // Every build() call makes a new component, so two components built from the same
            // module share the module but none of the cached objects.
            return new DaggerRateComponent.RateComponentImpl(rateModule);
        }
    }

    /**
     * One Provider field per binding; initialize writes each field once and afterwards the fields
     * are only read.
     */
    private static final class RateComponentImpl implements RateComponent {
        private final RateComponentImpl rateComponentImpl = this;

        private Provider<Context> provideContextProvider;

        private Provider<IsRatedPreference> provideIsRatedPreferenceProvider;

        private Provider<NeverAskPreference> provideNeverAskPreferenceProvider;

        private Provider<SessionCountPreference> provideSessionCountPreferenceProvider;

        private Provider<LastPromptSessionPreference> provideLastPromptSessionPreferenceProvider;

        private Provider<RateRepository> provideRateRepositoryProvider;

        private Provider<GetSessionCount> provideGetSessionCountProvider;

        private Provider<IncrementSessionCount> provideIncrementSessionCountProvider;

        private Provider<SetLastPromptSessionToCurrent> provideSetLastPromptSessionToCurrentProvider;

        private Provider<IsRated> provideIsRatedProvider;

        private Provider<IsNeverAsk> provideIsNeverAskProvider;

        private Provider<GetLastPromptSession> provideGetLastPromptSessionProvider;

        private Provider<ShouldShowRating> provideShouldShowRatingProvider;

        private Provider<SetIsRated> provideSetIsRatedProvider;

        private Provider<SetNeverAsk> provideSetNeverAskProvider;

        private Provider<StoreLinkResolver> provideStoreLinkResolverProvider;

        private Provider<GetStoreLink> provideGetStoreLinkProvider;

        private Provider<GetPackageName> provideGetPackageNameProvider;

        private Provider<ClearAll> provideClearAllProvider;

        private Provider<PackageManager> providePackageManagerProvider;

        private Provider<GetAppIcon> provideGetAppIconProvider;

        private RateComponentImpl(RateModule rateModule) {
            initialize(rateModule);
        }

        /**
         * Order matters: each factory's create(...) receives the current value of the provider
         * fields it depends on, so a dependency assigned after its user would be passed as null
         * and fail on the first get().
         */
        private void initialize(final RateModule rateModule) {
            // Context is the root of the graph and is assigned first because the preference,
            // package name and package manager providers all take it.
            this.provideContextProvider = DoubleCheck.provider(RateModule_ProvideContextFactory.create(rateModule));
            this.provideIsRatedPreferenceProvider = DoubleCheck.provider(RateModule_ProvideIsRatedPreferenceFactory.create(rateModule, provideContextProvider));
            this.provideNeverAskPreferenceProvider = DoubleCheck.provider(RateModule_ProvideNeverAskPreferenceFactory.create(rateModule, provideContextProvider));
            this.provideSessionCountPreferenceProvider = DoubleCheck.provider(RateModule_ProvideSessionCountPreferenceFactory.create(rateModule, provideContextProvider));
            this.provideLastPromptSessionPreferenceProvider = DoubleCheck.provider(RateModule_ProvideLastPromptSessionPreferenceFactory.create(rateModule, provideContextProvider));
            // All four preference providers must already be set here; the repository is built from
            // all four, so one repository and one set of preferences back every interactor below.
            this.provideRateRepositoryProvider = DoubleCheck.provider(RateModule_ProvideRateRepositoryFactory.create(rateModule, provideSessionCountPreferenceProvider, provideIsRatedPreferenceProvider, provideNeverAskPreferenceProvider, provideLastPromptSessionPreferenceProvider));
            this.provideGetSessionCountProvider = DoubleCheck.provider(RateModule_ProvideGetSessionCountFactory.create(rateModule, provideRateRepositoryProvider));
            // Both this line and the next receive the same cached GetSessionCount provider, so the
            // session counter and the last-prompt setter read the count through one shared object.
            this.provideIncrementSessionCountProvider = DoubleCheck.provider(RateModule_ProvideIncrementSessionCountFactory.create(rateModule, provideRateRepositoryProvider, provideGetSessionCountProvider));
            this.provideSetLastPromptSessionToCurrentProvider = DoubleCheck.provider(RateModule_ProvideSetLastPromptSessionToCurrentFactory.create(rateModule, provideRateRepositoryProvider, provideGetSessionCountProvider));
            this.provideIsRatedProvider = DoubleCheck.provider(RateModule_ProvideIsRatedFactory.create(rateModule, provideRateRepositoryProvider));
            this.provideIsNeverAskProvider = DoubleCheck.provider(RateModule_ProvideIsNeverAskFactory.create(rateModule, provideRateRepositoryProvider));
            this.provideGetLastPromptSessionProvider = DoubleCheck.provider(RateModule_ProvideGetLastPromptSessionFactory.create(rateModule, provideRateRepositoryProvider));
            // ShouldShowRating combines the four readers assigned just above: session count, rated
            // flag, never-ask flag and last prompt session.
            this.provideShouldShowRatingProvider = DoubleCheck.provider(RateModule_ProvideShouldShowRatingFactory.create(rateModule, provideGetSessionCountProvider, provideIsRatedProvider, provideIsNeverAskProvider, provideGetLastPromptSessionProvider));
            this.provideSetIsRatedProvider = DoubleCheck.provider(RateModule_ProvideSetIsRatedFactory.create(rateModule, provideRateRepositoryProvider));
            this.provideSetNeverAskProvider = DoubleCheck.provider(RateModule_ProvideSetNeverAskFactory.create(rateModule, provideRateRepositoryProvider));
            // The store link resolver needs only the module, with no Context or repository.
            this.provideStoreLinkResolverProvider = DoubleCheck.provider(RateModule_ProvideStoreLinkResolverFactory.create(rateModule));
            this.provideGetStoreLinkProvider = DoubleCheck.provider(RateModule_ProvideGetStoreLinkFactory.create(rateModule, provideStoreLinkResolverProvider));
            this.provideGetPackageNameProvider = DoubleCheck.provider(RateModule_ProvideGetPackageNameFactory.create(rateModule, provideContextProvider));
            this.provideClearAllProvider = DoubleCheck.provider(RateModule_ProvideClearAllFactory.create(rateModule, provideRateRepositoryProvider));
            this.providePackageManagerProvider = DoubleCheck.provider(RateModule_ProvidePackageManagerFactory.create(rateModule, provideContextProvider));
            // GetAppIcon needs the package manager and package name providers, both built from the
            // same Context, so both must be assigned before this line.
            this.provideGetAppIconProvider = DoubleCheck.provider(RateModule_ProvideGetAppIconFactory.create(rateModule, providePackageManagerProvider, provideGetPackageNameProvider));
        }

        @Override
        public void inject(RateDisplayer rateDisplayer) {
            // Delegates to the private helper, which returns the instance; the interface method
            // ignores that return value.
            injectRateDisplayer(rateDisplayer);
        }

        @Override
        public void inject(RateDialogFragment rateDialogFragment) {
            injectRateDialogFragment(rateDialogFragment);
        }

        /**
         * Each get() builds its object on first use and caches it. For example, the first call to
         * provideIncrementSessionCountProvider.get() creates the RateRepository, the four
         * preferences and the Context; the following lines reuse them. A second RateDisplayer
         * injected later receives the very same eight objects.
         */
        private RateDisplayer injectRateDisplayer(RateDisplayer instance) {
            RateDisplayer_MembersInjector.injectIncrementSessionCount(instance, provideIncrementSessionCountProvider.get());
            RateDisplayer_MembersInjector.injectSetLastPromptSessionToCurrent(instance, provideSetLastPromptSessionToCurrentProvider.get());
            RateDisplayer_MembersInjector.injectShouldShowRating(instance, provideShouldShowRatingProvider.get());
            RateDisplayer_MembersInjector.injectSetIsRated(instance, provideSetIsRatedProvider.get());
            RateDisplayer_MembersInjector.injectSetNeverAsk(instance, provideSetNeverAskProvider.get());
            RateDisplayer_MembersInjector.injectGetStoreLink(instance, provideGetStoreLinkProvider.get());
            RateDisplayer_MembersInjector.injectGetPackageName(instance, provideGetPackageNameProvider.get());
            RateDisplayer_MembersInjector.injectClearAll(instance, provideClearAllProvider.get());
            return instance;
        }

        private RateDialogFragment injectRateDialogFragment(RateDialogFragment instance) {
            // Only GetAppIcon is set on the fragment. If a RateDisplayer was injected earlier, the
            // GetPackageName it received is reused here; the PackageManager is created on this
            // first call.
            RateDialogFragment_MembersInjector.injectGetAppIcon(instance, provideGetAppIconProvider.get());
            return instance;
        }
    }
}
