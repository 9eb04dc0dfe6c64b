/*
 * Supplies a StoreLinkResolver by calling RateModule.provideStoreLinkResolver, which takes no
 * arguments. This is the only factory here with no providers, so get() depends only on the module.
 */
package com.tellano.smartrate.di;

import com.tellano.smartrate.domain.StoreLinkResolver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RateModule_ProvideStoreLinkResolverFactory implements Factory<StoreLinkResolver> {
  private final RateModule module;

  public RateModule_ProvideStoreLinkResolverFactory(RateModule module) {
    this.module = module;
  }

  @Override
  public StoreLinkResolver get() {
    // Each call invokes the module method again, since this class caches no resolver.
    return provideStoreLinkResolver(module);
  }

  public static RateModule_ProvideStoreLinkResolverFactory create(RateModule module) {
    return new RateModule_ProvideStoreLinkResolverFactory(module);
  }

  public static StoreLinkResolver provideStoreLinkResolver(RateModule instance) {
    // Throws a NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideStoreLinkResolver());
  }
}
