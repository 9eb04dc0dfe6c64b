/*
 * Supplies GetStoreLink from a StoreLinkResolver through RateModule.provideGetStoreLink. Unlike
 * the repository-based bindings, it never touches the preferences or the repository.
 */
package com.tellano.smartrate.di;

import com.tellano.smartrate.domain.StoreLinkResolver;
import com.tellano.smartrate.domain.interactor.store.GetStoreLink;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RateModule_ProvideGetStoreLinkFactory implements Factory<GetStoreLink> {
    private final RateModule module;

    private final Provider<StoreLinkResolver> storeLinkResolverProvider;

    public RateModule_ProvideGetStoreLinkFactory(RateModule module,
        Provider<StoreLinkResolver> storeLinkResolverProvider) {
        this.module = module;
        this.storeLinkResolverProvider = storeLinkResolverProvider;
    }

    @Override
    public GetStoreLink get() {
        // The resolver is fetched from its provider on each call; in the component that provider
        // is cached, so one resolver backs the link.
        return provideGetStoreLink(module, storeLinkResolverProvider.get());
    }

    public static RateModule_ProvideGetStoreLinkFactory create(RateModule module,
        Provider<StoreLinkResolver> storeLinkResolverProvider) {
        return new RateModule_ProvideGetStoreLinkFactory(module, storeLinkResolverProvider);
    }

    public static GetStoreLink provideGetStoreLink(RateModule instance,
        StoreLinkResolver storeLinkResolver) {
        // A null result from the module method throws NullPointerException.
        return Preconditions.checkNotNullFromProvides(instance.provideGetStoreLink(storeLinkResolver));
    }
}
