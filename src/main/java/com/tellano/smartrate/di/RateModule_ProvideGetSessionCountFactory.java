/*
 * Supplies GetSessionCount by passing the RateRepository to RateModule.provideGetSessionCount. In
 * the component one cached instance feeds IncrementSessionCount, SetLastPromptSessionToCurrent and
 * ShouldShowRating.
 */
package com.tellano.smartrate.di;

import com.tellano.smartrate.data.repository.RateRepository;
import com.tellano.smartrate.domain.interactor.session_count.GetSessionCount;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RateModule_ProvideGetSessionCountFactory implements Factory<GetSessionCount> {
    private final RateModule module;

    private final Provider<RateRepository> rateRepositoryProvider;

    public RateModule_ProvideGetSessionCountFactory(RateModule module,
        Provider<RateRepository> rateRepositoryProvider) {
        this.module = module;
        this.rateRepositoryProvider = rateRepositoryProvider;
    }

    @Override
    public GetSessionCount get() {
        // No caching here: each direct get() call asks the module again, and the component wraps
        // this factory so that happens once.
        return provideGetSessionCount(module, rateRepositoryProvider.get());
    }

    public static RateModule_ProvideGetSessionCountFactory create(RateModule module,
        Provider<RateRepository> rateRepositoryProvider) {
        return new RateModule_ProvideGetSessionCountFactory(module, rateRepositoryProvider);
    }

    public static GetSessionCount provideGetSessionCount(RateModule instance,
        RateRepository rateRepository) {
        // Throws NullPointerException if the module method returns null.
        return Preconditions.checkNotNullFromProvides(instance.provideGetSessionCount(rateRepository));
    }
}
