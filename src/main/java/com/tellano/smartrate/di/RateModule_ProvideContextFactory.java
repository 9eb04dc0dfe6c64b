/*
 * Supplies the Context held by RateModule. In the component this feeds every Context-based
 * binding, after being wrapped so it is fetched once.
 */
package com.tellano.smartrate.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RateModule_ProvideContextFactory implements Factory<Context> {
    private final RateModule module;

    public RateModule_ProvideContextFactory(RateModule module) {
        this.module = module;
    }

    @Override
    public Context get() {
        return provideContext(module);
    }

    public static RateModule_ProvideContextFactory create(RateModule module) {
        return new RateModule_ProvideContextFactory(module);
    }

    public static Context provideContext(RateModule instance) {
        // A null from the module method throws NullPointerException here instead of later in a
        // dependent object.
        return Preconditions.checkNotNullFromProvides(instance.provideContext());
    }
}
