/*
 * Supplies IsRated, built by RateModule from the RateRepository. In the component it is one of the
 * four inputs to ShouldShowRating and shares its repository with SetIsRated.
 */
package com.tellano.smartrate.di;

import com.tellano.smartrate.data.repository.RateRepository;
import com.tellano.smartrate.domain.interactor.is_rated.IsRated;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RateModule_ProvideIsRatedFactory implements Factory<IsRated> {
    private final RateModule module;

    private final Provider<RateRepository> rateRepositoryProvider;

    public RateModule_ProvideIsRatedFactory(RateModule module,
        Provider<RateRepository> rateRepositoryProvider) {
        this.module = module;
        this.rateRepositoryProvider = rateRepositoryProvider;
    }

    @Override
    public IsRated get() {
        // The repository comes from its provider on every call, so without a caching wrapper each
        // get() would build a new IsRated.
        return provideIsRated(module, rateRepositoryProvider.get());
    }

    public static RateModule_ProvideIsRatedFactory create(RateModule module,
        Provider<RateRepository> rateRepositoryProvider) {
        return new RateModule_ProvideIsRatedFactory(module, rateRepositoryProvider);
    }

    public static IsRated provideIsRated(RateModule instance, RateRepository rateRepository) {
        // A null result from the module method throws NullPointerException.
        return Preconditions.checkNotNullFromProvides(instance.provideIsRated(rateRepository));
    }
}
