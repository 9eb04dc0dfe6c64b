/*
 * Supplies a SessionCountPreference by resolving a Context and passing it to
 * RateModule.provideSessionCountPreference. get() and the static method share one path: the module
 * call followed by a non-null check.
 */
package com.tellano.smartrate.di;

import android.content.Context;

import com.tellano.smartrate.data.preference.SessionCountPreference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RateModule_ProvideSessionCountPreferenceFactory implements Factory<SessionCountPreference> {
  private final RateModule module;

  private final Provider<Context> contextProvider;

  public RateModule_ProvideSessionCountPreferenceFactory(RateModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SessionCountPreference get() {
    // No value is kept between calls, so each get() resolves the Context and calls the module
    // again.
    return provideSessionCountPreference(module, contextProvider.get());
  }

  public static RateModule_ProvideSessionCountPreferenceFactory create(RateModule module,
      Provider<Context> contextProvider) {
    return new RateModule_ProvideSessionCountPreferenceFactory(module, contextProvider);
  }

  public static SessionCountPreference provideSessionCountPreference(RateModule instance,
      Context context) {
    // A null from the module becomes a NullPointerException here and is not passed on to
    // injection.
    return Preconditions.checkNotNullFromProvides(instance.provideSessionCountPreference(context));
  }
}
