/*
 * Supplies IsNeverAsk, built by RateModule from the RateRepository. The component passes it into
 * ShouldShowRating, and it reads through the same repository that SetNeverAsk writes to.
 */
package com.tellano.smartrate.di;

import com.tellano.smartrate.data.repository.RateRepository;
import com.tellano.smartrate.domain.interactor.never_ask.IsNeverAsk;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RateModule_ProvideIsNeverAskFactory implements Factory<IsNeverAsk> {
    private final RateModule module;

    private final Provider<RateRepository> rateRepositoryProvider;

    public RateModule_ProvideIsNeverAskFactory(RateModule module,
        Provider<RateRepository> rateRepositoryProvider) {
        this.module = module;
        this.rateRepositoryProvider = rateRepositoryProvider;
    }

    @Override
    public IsNeverAsk get() {
        // The repository is resolved on each direct call; caching comes only from the provider
        // wrapping this factory.
        return provideIsNeverAsk(module, rateRepositoryProvider.get());
    }

    public static RateModule_ProvideIsNeverAskFactory create(RateModule module,
        Provider<RateRepository> rateRepositoryProvider) {
        return new RateModule_ProvideIsNeverAskFactory(module, rateRepositoryProvider);
    }

    public static IsNeverAsk provideIsNeverAsk(RateModule instance, RateRepository rateRepository) {
        // A null from the module throws NullPointerException here.
        return Preconditions.checkNotNullFromProvides(instance.provideIsNeverAsk(rateRepository));
    }
}
