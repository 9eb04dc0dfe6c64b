/*
 * Supplies GetAppIcon by passing a PackageManager and a GetPackageName to
 * RateModule.provideGetAppIcon. get() resolves both dependencies from their providers on each
 * call; in the component both are cached and built from the same Context.
 */
package com.tellano.smartrate.di;

import android.content.pm.PackageManager;

import com.tellano.smartrate.domain.interactor.GetAppIcon;
import com.tellano.smartrate.domain.interactor.GetPackageName;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RateModule_ProvideGetAppIconFactory implements Factory<GetAppIcon> {
    private final RateModule module;

    private final Provider<PackageManager> packageManagerProvider;

    private final Provider<GetPackageName> getPackageNameProvider;

    public RateModule_ProvideGetAppIconFactory(RateModule module,
        Provider<PackageManager> packageManagerProvider,
        Provider<GetPackageName> getPackageNameProvider) {
        this.module = module;
        this.packageManagerProvider = packageManagerProvider;
        this.getPackageNameProvider = getPackageNameProvider;
    }

    @Override
    public GetAppIcon get() {
        // The package manager is requested before the package name. With cached providers both
        // calls return the same objects every time, so the order only affects which one is built
        // first.
        return provideGetAppIcon(module, packageManagerProvider.get(), getPackageNameProvider.get());
    }

    public static RateModule_ProvideGetAppIconFactory create(RateModule module,
        Provider<PackageManager> packageManagerProvider,
        Provider<GetPackageName> getPackageNameProvider) {
        return new RateModule_ProvideGetAppIconFactory(module, packageManagerProvider, getPackageNameProvider);
    }

    public static GetAppIcon provideGetAppIcon(RateModule instance, PackageManager packageManager,
        GetPackageName getPackageName) {
        // A null from the module method becomes a NullPointerException, so callers never receive a
        // null GetAppIcon.
        return Preconditions.checkNotNullFromProvides(instance.provideGetAppIcon(packageManager, getPackageName));
    }
}
