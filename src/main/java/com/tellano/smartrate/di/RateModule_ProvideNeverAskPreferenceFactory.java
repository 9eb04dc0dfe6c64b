/*
 * Supplies a NeverAskPreference by taking a Context from its provider and handing it to
 * RateModule.provideNeverAskPreference. An instance from create() serves get(), and the static
 * method offers the same call without an instance; both go through a non-null check.
 */
package com.tellano.smartrate.di;

import android.content.Context;

import com.tellano.smartrate.data.preference.NeverAskPreference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RateModule_ProvideNeverAskPreferenceFactory implements Factory<NeverAskPreference> {
  private final RateModule module;

  private final Provider<Context> contextProvider;

  public RateModule_ProvideNeverAskPreferenceFactory(RateModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public NeverAskPreference get() {
    // There is no caching at this level: every get() resolves the Context and calls the module
    // again.
    return provideNeverAskPreference(module, contextProvider.get());
  }

  public static RateModule_ProvideNeverAskPreferenceFactory create(RateModule module,
      Provider<Context> contextProvider) {
    return new RateModule_ProvideNeverAskPreferenceFactory(module, contextProvider);
  }

  public static NeverAskPreference provideNeverAskPreference(RateModule instance, Context context) {
    // A null return from the module fails fast here with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideNeverAskPreference(context));
  }
}
