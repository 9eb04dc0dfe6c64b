/*
 * Supplies GetPackageName, built by RateModule from a Context. In the component its result is
 * shared by RateDisplayer and by the GetAppIcon binding.
 */
package com.tellano.smartrate.di;

import android.content.Context;

import com.tellano.smartrate.domain.interactor.GetPackageName;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RateModule_ProvideGetPackageNameFactory implements Factory<GetPackageName> {
    private final RateModule module;

    private final Provider<Context> contextProvider;

    public RateModule_ProvideGetPackageNameFactory(RateModule module,
        Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public GetPackageName get() {
        // The Context is fetched from its provider on every get(); the component's cached provider
        // makes that the same Context each time.
        return provideGetPackageName(module, contextProvider.get());
    }

    public static RateModule_ProvideGetPackageNameFactory create(RateModule module,
        Provider<Context> contextProvider) {
        return new RateModule_ProvideGetPackageNameFactory(module, contextProvider);
    }

    public static GetPackageName provideGetPackageName(RateModule instance, Context context) {
        // A null result from the module throws NullPointerException at this point.
        return Preconditions.checkNotNullFromProvides(instance.provideGetPackageName(context));
    }
}
