/*
 * Supplies a LastPromptSessionPreference to the dependency graph by passing a Context from its
 * provider to RateModule.provideLastPromptSessionPreference. Callers either call get() on an
 * instance built by create(), or call the static method directly with a module and a Context. Both
 * routes end in the same null check.
 */
package com.tellano.smartrate.di;

import android.content.Context;

import com.tellano.smartrate.data.preference.LastPromptSessionPreference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RateModule_ProvideLastPromptSessionPreferenceFactory implements Factory<LastPromptSessionPreference> {
  private final RateModule module;

  private final Provider<Context> contextProvider;

  public RateModule_ProvideLastPromptSessionPreferenceFactory(RateModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public LastPromptSessionPreference get() {
    // The Context is looked up again on every call and nothing is cached here, so each get() calls
    // the module method once more.
    return provideLastPromptSessionPreference(module, contextProvider.get());
  }

  public static RateModule_ProvideLastPromptSessionPreferenceFactory create(RateModule module,
      Provider<Context> contextProvider) {
    return new RateModule_ProvideLastPromptSessionPreferenceFactory(module, contextProvider);
  }

  public static LastPromptSessionPreference provideLastPromptSessionPreference(RateModule instance,
      Context context) {
    // If the module method returns null, this throws a NullPointerException, so the null never
    // reaches an injection site.
    return Preconditions.checkNotNullFromProvides(instance.provideLastPromptSessionPreference(context));
  }
}
