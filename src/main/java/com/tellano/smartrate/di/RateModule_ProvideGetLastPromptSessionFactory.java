/*
 * Supplies GetLastPromptSession, built by RateModule from the shared RateRepository. get()
 * requests the repository each time and leaves caching to the wrapping provider.
 */
package com.tellano.smartrate.di;

import com.tellano.smartrate.data.repository.RateRepository;
import com.tellano.smartrate.domain.interactor.last_prompt.GetLastPromptSession;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RateModule_ProvideGetLastPromptSessionFactory implements Factory<GetLastPromptSession> {
    private final RateModule module;

    private final Provider<RateRepository> rateRepositoryProvider;

    public RateModule_ProvideGetLastPromptSessionFactory(RateModule module,
        Provider<RateRepository> rateRepositoryProvider) {
        this.module = module;
        this.rateRepositoryProvider = rateRepositoryProvider;
    }

    @Override
    public GetLastPromptSession get() {
        // In the component the repository provider is cached, so this reader sees the same
        // repository that SetLastPromptSessionToCurrent writes through.
        return provideGetLastPromptSession(module, rateRepositoryProvider.get());
    }

    public static RateModule_ProvideGetLastPromptSessionFactory create(RateModule module,
        Provider<RateRepository> rateRepositoryProvider) {
        return new RateModule_ProvideGetLastPromptSessionFactory(module, rateRepositoryProvider);
    }

    public static GetLastPromptSession provideGetLastPromptSession(RateModule instance,
        RateRepository rateRepository) {
        // Throws NullPointerException if the module returns null for this binding.
        return Preconditions.checkNotNullFromProvides(instance.provideGetLastPromptSession(rateRepository));
    }
}
