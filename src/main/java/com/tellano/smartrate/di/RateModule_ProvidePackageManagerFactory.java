/*
 * Supplies the Android PackageManager by resolving a Context and passing it to
 * RateModule.providePackageManager. Both get() and the static method lead to the module call plus
 * a non-null check.
 */
package com.tellano.smartrate.di;

import android.content.Context;
import android.content.pm.PackageManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RateModule_ProvidePackageManagerFactory implements Factory<PackageManager> {
  private final RateModule module;

  private final Provider<Context> contextProvider;

  public RateModule_ProvidePackageManagerFactory(RateModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PackageManager get() {
    // Each call fetches the Context and asks the module again; this class keeps no PackageManager
    // of its own.
    return providePackageManager(module, contextProvider.get());
  }

  public static RateModule_ProvidePackageManagerFactory create(RateModule module,
      Provider<Context> contextProvider) {
    return new RateModule_ProvidePackageManagerFactory(module, contextProvider);
  }

  public static PackageManager providePackageManager(RateModule instance, Context context) {
    // Throws a NullPointerException if the module hands back null, instead of injecting null.
    return Preconditions.checkNotNullFromProvides(instance.providePackageManager(context));
  }
}
