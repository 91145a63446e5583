/*
 * Holds one shared instance of each core service as a lazy property built by a factory object that
 * reads its dependencies back from this graph. The first read of a property runs its factory,
 * which forces each property it reads, so creation order follows dependency chains, not
 * declaration order. Those chains must stay acyclic, as a factory reaching its own property would
 * re-enter its initializer.
 */
package com.zoho.apptics.core.di

import android.content.Context
import com.zoho.apptics.core.AppticsDBWrapper
import com.zoho.apptics.core.DBKey
import com.zoho.apptics.core.DebugView
import com.zoho.apptics.core.device.AppticsDeviceTrackingState
import com.zoho.apptics.core.engage.EngagementManager
import com.zoho.apptics.core.exceptions.ExceptionManager
import com.zoho.apptics.core.featureFlags.FeatureFlags
import com.zoho.apptics.core.jwt.AppticsJwtManager
import com.zoho.apptics.core.jwt.FreshTokenGenerator
import com.zoho.apptics.core.jwt.TokenRefresher
import com.zoho.apptics.core.lifecycle.LifeCycleDispatcher
import com.zoho.apptics.core.migration.AppticsMigration
import com.zoho.apptics.core.moduleupdates.AppticsModuleUpdates
import com.zoho.apptics.core.network.AppticsAuthProtocol
import com.zoho.apptics.core.network.AppticsNetwork
import com.zoho.apptics.core.remotelogging.RemoteLogsManager
import com.zoho.apptics.core.sync.SyncManager
import com.zoho.apptics.core.user.AppticsUserManager
import com.zoho.apptics.pns.ZANotificationIdReceiver

/**
 * Lightweight dependency graph for the core module.
 */
internal object AppticsCoreGraph {
    /**
     * Must be set before the first read of any property whose factory uses it; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var appContext: Context

    /**
     * lazy with a factory object uses the default synchronized mode, so each instance is created
     * once even under concurrent first reads; if a factory throws, the next read retries it.
     */
    val featureFlag: FeatureFlags by lazy(FeatureFlagsFactory)
    val appticsMigration: AppticsMigration by lazy(AppticsMigrationFactory)
    val appticsNetwork: AppticsNetwork by lazy(AppticsNetworkFactory)
    val dbKey: DBKey by lazy(DbKeyFactory)
    val appticsDB: AppticsDBWrapper by lazy(AppticsDbFactory)
    val debugView: DebugView by lazy(DebugViewFactory)
    val corePreference by lazy(CorePreferenceFactory)
    val jwtManager: AppticsJwtManager by lazy(JwtManagerFactory)

    /**
     * The type is inferred from the factory, so callers see AppticsDeviceTrackingStateImpl rather
     * than a narrower type.
     */
    val appticsDeviceTrackingState by lazy(DeviceTrackingStateFactory)

    val appticsDeviceManager: com.zoho.apptics.core.device.AppticsDeviceManager by lazy(
        DeviceManagerFactory
    )

    /**
     * Declared as ZANotificationIdReceiver though the factory returns NotificationServiceManager,
     * so callers see only the receiver type's members.
     */
    val appticsPushManager: ZANotificationIdReceiver by lazy(PushManagerFactory)

    val appticsUserManager: AppticsUserManager by lazy(UserManagerFactory)

    val appticsAuthProtocol: AppticsAuthProtocol by lazy(AuthProtocolFactory)

    val appticsEngagementManager: EngagementManager by lazy(EngagementManagerFactory)

    val appticsExceptionManager: ExceptionManager by lazy(ExceptionManagerFactory)

    val appticsANRManager by lazy(AnrManagerFactory)

    val appticsFeedbackManager by lazy(FeedbackManagerFactory)

    val remoteLogsManager: RemoteLogsManager by lazy(RemoteLogsManagerFactory)

    val appticsModuleUpdates: AppticsModuleUpdates by lazy(ModuleUpdatesFactory)

    val syncManager: SyncManager by lazy(SyncManagerFactory)

    val appticsLifeCycleDispatcher: LifeCycleDispatcher by lazy(LifeCycleDispatcherFactory)

    val tokenGenerator: FreshTokenGenerator by lazy(TokenGeneratorFactory)
    val tokenRefresher: TokenRefresher by lazy(TokenRefresherFactory)

    /**
     * Not lazy: it is read when this object is first initialized, so it is the handler present
     * then, possibly null, not one installed later.
     */
    val defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()

    val appticsUncaughtExceptionHandler by lazy(UncaughtExceptionHandlerFactory)

    val crashListener by lazy(CrashListenerFactory)

    /** The dispatcher, whose activity is the one on top (read by the crash report). */
    val moduleToBeUsedLifeCycleCallback: Lazy<LifeCycleDispatcher> = lazy { appticsLifeCycleDispatcher }

    /** Function forms of the managers, as the SDK's token refresher, user and tracking code call them. */
    // JvmName: the getters of the properties have these functions' JVM names.
    @JvmName("appticsUserManagerOf")
    fun getAppticsUserManager(): AppticsUserManager = appticsUserManager

    @JvmName("appticsAuthProtocolOf")
    fun getAppticsAuthProtocol(): AppticsAuthProtocol = appticsAuthProtocol




}
