/*
 * Wires the rating library from one Context. The context feeds the four preference objects, those
 * feed the repository, and the repository feeds the interactors that read or write single values.
 * ShouldShowRating is built from the reading interactors, and the store link and app icon
 * interactors get the store resolver, the package name and the PackageManager. Every provider is
 * @Singleton, so within one RateComponent each object is created once and shared by everything
 * that depends on it, including the fields injected into RateDisplayer and RateDialogFragment.
 */
package com.tellano.smartrate.di

import android.content.Context
import android.content.pm.PackageManager
import com.tellano.smartrate.data.preference.IsRatedPreference
import com.tellano.smartrate.data.preference.LastPromptSessionPreference
import com.tellano.smartrate.data.preference.NeverAskPreference
import com.tellano.smartrate.data.preference.SessionCountPreference
import com.tellano.smartrate.data.repository.RateRepository
import com.tellano.smartrate.data.repository.RateRepositoryImpl
import com.tellano.smartrate.domain.StoreLinkResolver
import com.tellano.smartrate.domain.interactor.ClearAll
import com.tellano.smartrate.domain.interactor.ClearAllImpl
import com.tellano.smartrate.domain.interactor.GetAppIcon
import com.tellano.smartrate.domain.interactor.GetAppIconImpl
import com.tellano.smartrate.domain.interactor.GetPackageName
import com.tellano.smartrate.domain.interactor.GetPackageNameImpl
import com.tellano.smartrate.domain.interactor.ShouldShowRating
import com.tellano.smartrate.domain.interactor.ShouldShowRatingImpl
import com.tellano.smartrate.domain.interactor.is_rated.IsRated
import com.tellano.smartrate.domain.interactor.is_rated.IsRatedImpl
import com.tellano.smartrate.domain.interactor.is_rated.SetIsRated
import com.tellano.smartrate.domain.interactor.is_rated.SetIsRatedImpl
import com.tellano.smartrate.domain.interactor.last_prompt.GetLastPromptSession
import com.tellano.smartrate.domain.interactor.last_prompt.GetLastPromptSessionImpl
import com.tellano.smartrate.domain.interactor.last_prompt.SetLastPromptSessionToCurrent
import com.tellano.smartrate.domain.interactor.last_prompt.SetLastPromptSessionToCurrentImpl
import com.tellano.smartrate.domain.interactor.never_ask.IsNeverAsk
import com.tellano.smartrate.domain.interactor.never_ask.IsNeverAskImpl
import com.tellano.smartrate.domain.interactor.never_ask.SetNeverAsk
import com.tellano.smartrate.domain.interactor.never_ask.SetNeverAskImpl
import com.tellano.smartrate.domain.interactor.session_count.GetSessionCount
import com.tellano.smartrate.domain.interactor.session_count.GetSessionCountImpl
import com.tellano.smartrate.domain.interactor.session_count.IncrementSessionCount
import com.tellano.smartrate.domain.interactor.session_count.IncrementSessionCountImpl
import com.tellano.smartrate.domain.interactor.store.GetStoreLink
import com.tellano.smartrate.domain.interactor.store.GetStoreLinkImpl
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/**
 * Provides every object of RateComponent from the application Context. Called through the
 * RateModule_Provide*Factory classes; DaggerRateComponent keeps one instance of each.
 */
@Module
class RateModule(
    private val context: Context
) {

    /**
     * This is the Context given to the constructor; SmartRate.init passes the application context
     * when there is one, so the singletons below do not hold an activity.
     */
    @Provides
    @Singleton
    fun provideContext(): Context = context

    /**
     * All four preferences open the same preferences file through smartRatePreferences, each under
     * its own key.
     */
    @Provides
    @Singleton
    fun provideIsRatedPreference(context: Context): IsRatedPreference = IsRatedPreference(context)

    @Provides
    @Singleton
    fun provideNeverAskPreference(context: Context): NeverAskPreference = NeverAskPreference(context)

    @Provides
    @Singleton
    fun provideSessionCountPreference(context: Context): SessionCountPreference =
        SessionCountPreference(context)

    @Provides
    @Singleton
    fun provideLastPromptSessionPreference(context: Context): LastPromptSessionPreference =
        LastPromptSessionPreference(context)

    /**
     * Exposed only as the RateRepository interface, so the internal RateRepositoryImpl type stays
     * hidden from the classes that receive it.
     */
    @Provides
    @Singleton
    fun provideRateRepository(
        sessionCountPreference: SessionCountPreference,
        isRatedPreference: IsRatedPreference,
        neverAskPreference: NeverAskPreference,
        lastPromptSessionPreference: LastPromptSessionPreference
    ): RateRepository = RateRepositoryImpl(
        sessionCountPreference,
        isRatedPreference,
        neverAskPreference,
        lastPromptSessionPreference
    )

    @Provides
    @Singleton
    fun provideGetSessionCount(rateRepository: RateRepository): GetSessionCount =
        GetSessionCountImpl(rateRepository)

    /**
     * Receives the same GetSessionCount singleton that ShouldShowRating and
     * SetLastPromptSessionToCurrent use, so all of them read the one stored count.
     */
    @Provides
    @Singleton
    fun provideIncrementSessionCount(
        rateRepository: RateRepository,
        getSessionCount: GetSessionCount
    ): IncrementSessionCount = IncrementSessionCountImpl(rateRepository, getSessionCount)

    @Provides
    @Singleton
    fun provideSetLastPromptSessionToCurrent(
        rateRepository: RateRepository,
        getSessionCount: GetSessionCount
    ): SetLastPromptSessionToCurrent =
        SetLastPromptSessionToCurrentImpl(rateRepository, getSessionCount)

    /**
     * IsRated, IsNeverAsk and GetLastPromptSession each wrap the same repository instance, and so
     * do the setters further down.
     */
    @Provides
    @Singleton
    fun provideIsRated(rateRepository: RateRepository): IsRated = IsRatedImpl(rateRepository)

    @Provides
    @Singleton
    fun provideIsNeverAsk(rateRepository: RateRepository): IsNeverAsk =
        IsNeverAskImpl(rateRepository)

    @Provides
    @Singleton
    fun provideGetLastPromptSession(rateRepository: RateRepository): GetLastPromptSession =
        GetLastPromptSessionImpl(rateRepository)

    /**
     * Built only from reading interactors; the config to judge against arrives later, with each
     * exec call from RateDisplayer.show.
     */
    @Provides
    @Singleton
    fun provideShouldShowRating(
        getSessionCount: GetSessionCount,
        isRated: IsRated,
        isNeverAsk: IsNeverAsk,
        getLastPromptSession: GetLastPromptSession
    ): ShouldShowRating =
        ShouldShowRatingImpl(getSessionCount, isRated, isNeverAsk, getLastPromptSession)

    @Provides
    @Singleton
    fun provideSetIsRated(rateRepository: RateRepository): SetIsRated =
        SetIsRatedImpl(rateRepository)

    @Provides
    @Singleton
    fun provideSetNeverAsk(rateRepository: RateRepository): SetNeverAsk =
        SetNeverAskImpl(rateRepository)

    @Provides
    @Singleton
    fun provideClearAll(rateRepository: RateRepository): ClearAll = ClearAllImpl(rateRepository)

    /**
     * StoreLinkResolver has no dependencies, so the module builds it directly, and GetStoreLink
     * receives that single instance.
     */
    @Provides
    @Singleton
    fun provideStoreLinkResolver(): StoreLinkResolver = StoreLinkResolver()

    @Provides
    @Singleton
    fun provideGetStoreLink(storeLinkResolver: StoreLinkResolver): GetStoreLink =
        GetStoreLinkImpl(storeLinkResolver)

    /**
     * The package name and the PackageManager both come from the same Context, and GetAppIcon
     * combines the two.
     */
    @Provides
    @Singleton
    fun provideGetPackageName(context: Context): GetPackageName = GetPackageNameImpl(context)

    @Provides
    @Singleton
    fun providePackageManager(context: Context): PackageManager = context.packageManager

    @Provides
    @Singleton
    fun provideGetAppIcon(
        packageManager: PackageManager,
        getPackageName: GetPackageName
    ): GetAppIcon = GetAppIconImpl(packageManager, getPackageName)
}
