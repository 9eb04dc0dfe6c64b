/*
 * Supplies the IsRatedPreference from a Context through RateModule.provideIsRatedPreference. In
 * the component this is one of the four preferences the single RateRepository is built from.
 */
package com.tellano.smartrate.di;

import android.content.Context;

import com.tellano.smartrate.data.preference.IsRatedPreference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RateModule_ProvideIsRatedPreferenceFactory implements Factory<IsRatedPreference> {
    private final RateModule module;

    private final Provider<Context> contextProvider;

    public RateModule_ProvideIsRatedPreferenceFactory(RateModule module,
        Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public IsRatedPreference get() {
        // The Context is resolved on every call; the component's cached wrapper means this runs
        // once per component.
        return provideIsRatedPreference(module, contextProvider.get());
    }

    public static RateModule_ProvideIsRatedPreferenceFactory create(RateModule module,
        Provider<Context> contextProvider) {
        return new RateModule_ProvideIsRatedPreferenceFactory(module, contextProvider);
    }

    public static IsRatedPreference provideIsRatedPreference(RateModule instance, Context context) {
        // Throws NullPointerException if the module returns null for this preference.
        return Preconditions.checkNotNullFromProvides(instance.provideIsRatedPreference(context));
    }
}
