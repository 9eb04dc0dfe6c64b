/*
 * Supplies IncrementSessionCount, which RateModule builds from both the RateRepository and a
 * GetSessionCount. In the component, the GetSessionCount passed in is the same cached instance
 * that ShouldShowRating and SetLastPromptSessionToCurrent receive, so all three see one count
 * reader.
 */
package com.tellano.smartrate.di;

import com.tellano.smartrate.data.repository.RateRepository;
import com.tellano.smartrate.domain.interactor.session_count.GetSessionCount;
import com.tellano.smartrate.domain.interactor.session_count.IncrementSessionCount;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RateModule_ProvideIncrementSessionCountFactory implements Factory<IncrementSessionCount> {
    private final RateModule module;

    private final Provider<RateRepository> rateRepositoryProvider;

    private final Provider<GetSessionCount> getSessionCountProvider;

    public RateModule_ProvideIncrementSessionCountFactory(RateModule module,
        Provider<RateRepository> rateRepositoryProvider,
        Provider<GetSessionCount> getSessionCountProvider) {
        this.module = module;
        this.rateRepositoryProvider = rateRepositoryProvider;
        this.getSessionCountProvider = getSessionCountProvider;
    }

    @Override
    public IncrementSessionCount get() {
        // The repository is requested before GetSessionCount. In the component, GetSessionCount
        // depends on the repository too, and since that is already cached by this point, both end
        // up using the same repository object.
        return provideIncrementSessionCount(module, rateRepositoryProvider.get(), getSessionCountProvider.get());
    }

    public static RateModule_ProvideIncrementSessionCountFactory create(RateModule module,
        Provider<RateRepository> rateRepositoryProvider,
        Provider<GetSessionCount> getSessionCountProvider) {
        return new RateModule_ProvideIncrementSessionCountFactory(module, rateRepositoryProvider, getSessionCountProvider);
    }

    public static IncrementSessionCount provideIncrementSessionCount(RateModule instance,
        RateRepository rateRepository, GetSessionCount getSessionCount) {
        // checkNotNullFromProvides turns a null from the module into a NullPointerException, so an
        // IncrementSessionCount is always non-null when handed out.
        return Preconditions.checkNotNullFromProvides(instance.provideIncrementSessionCount(rateRepository, getSessionCount));
    }
}
