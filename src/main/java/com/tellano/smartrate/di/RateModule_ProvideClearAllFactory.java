/*
 * Supplies ClearAll objects by passing a RateRepository to RateModule.provideClearAll. get()
 * fetches the repository from its provider on every call and does no caching itself; in the
 * component, the wrapping DoubleCheck makes it run once.
 */
package com.tellano.smartrate.di;

import com.tellano.smartrate.data.repository.RateRepository;
import com.tellano.smartrate.domain.interactor.ClearAll;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RateModule_ProvideClearAllFactory implements Factory<ClearAll> {
    private final RateModule module;

    private final Provider<RateRepository> rateRepositoryProvider;

    public RateModule_ProvideClearAllFactory(RateModule module,
        Provider<RateRepository> rateRepositoryProvider) {
        this.module = module;
        this.rateRepositoryProvider = rateRepositoryProvider;
    }

    @Override
    public ClearAll get() {
        return provideClearAll(module, rateRepositoryProvider.get());
    }

    public static RateModule_ProvideClearAllFactory create(RateModule module,
        Provider<RateRepository> rateRepositoryProvider) {
        return new RateModule_ProvideClearAllFactory(module, rateRepositoryProvider);
    }

    public static ClearAll provideClearAll(RateModule instance, RateRepository rateRepository) {
        // checkNotNullFromProvides throws NullPointerException if the module method returns null,
        // so a null ClearAll is never handed out.
        return Preconditions.checkNotNullFromProvides(instance.provideClearAll(rateRepository));
    }
}
