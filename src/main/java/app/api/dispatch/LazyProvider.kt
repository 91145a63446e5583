package app.api.dispatch

import android.app.ActivityManager
import androidx.lifecycle.SavedStateHandleSupport
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistryOwner
import coil3.ImageLoader
import coil3.RealImageLoader
import coil3.disk.DiskCache
import coil3.memory.EmptyStrongMemoryCache
import coil3.memory.MemoryCache
import coil3.memory.RealMemoryCache
import coil3.memory.RealStrongMemoryCache
import coil3.memory.RealWeakMemoryCache
import coil3.memory.StrongMemoryCache
import coil3.network.okhttp.internal.CallFactoryNetworkClient
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.activities.SettingsActivity
import com.calvodex.sdp.ondemand.activities.ShortcutRedirectionActivity
import com.calvodex.sdp.ondemand.announcement.AnnouncementDetailActivity
import com.calvodex.sdp.ondemand.announcement.AnnouncementDetailViewModel
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.apiservice.CoilOkHttpClientInterceptor
import com.calvodex.sdp.ondemand.approval.need_info.view.ApprovalCommentsListFragment
import com.calvodex.sdp.ondemand.asset.viewmodel.AllAssetsViewModel
import com.calvodex.sdp.ondemand.asset.viewmodel.AssetAcknowledgmentFormViewModel
import com.calvodex.sdp.ondemand.asset.viewmodel.AssetDetailsViewModel
import com.calvodex.sdp.ondemand.asset.viewmodel.AssetFieldOptionChooserViewModel
import com.calvodex.sdp.ondemand.asset.viewmodel.AssetHistoryViewModel
import com.calvodex.sdp.ondemand.asset.viewmodel.AssetMultiSelectionViewModel
import com.calvodex.sdp.ondemand.asset.viewmodel.EditAssetViewModel
import com.calvodex.sdp.ondemand.asset.viewmodel.MyAssetsViewModel
import com.calvodex.sdp.ondemand.asset.viewmodel.ScanResultViewModel
import com.calvodex.sdp.ondemand.asset.viewmodel.WebRDPViewModel
import com.calvodex.sdp.ondemand.attachments.view.AttachmentsActivity
import com.calvodex.sdp.ondemand.attachments.view.AttachmentsAdapter
import com.calvodex.sdp.ondemand.dashboard.slaviolated.SlaViolatedRequestFragment
import com.calvodex.sdp.ondemand.dashboard.slaviolated.SlaViolatedRequestViewmodel
import com.calvodex.sdp.ondemand.dashboard.task.TaskSummaryFragment
import com.calvodex.sdp.ondemand.dashboard.task.TaskSummaryViewModel
import com.calvodex.sdp.ondemand.preferences.crypto.CryptoUtil
import com.calvodex.sdp.ondemand.solution.viewmodel.SolutionCommentsAddEditViewModel
import com.calvodex.sdp.ondemand.solution.viewmodel.SolutionCommentsViewModel
import com.calvodex.sdp.ondemand.solution.viewmodel.SolutionViewModel
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.Call
import okhttp3.OkHttpClient

// Shared lazy initializer: [kind] selects which value is created from [arg].
class LazyProvider(val arg: Any, val kind: Int) : Function0<Any?> {
    /**
     * Each call builds its value anew from arg; nothing is cached here, and an arg whose type does
     * not match the chosen kind fails its cast with a ClassCastException.
     */
    override fun invoke(): Any? {
        // Kinds 0 through 28 are matched explicitly; any other value, negatives included, falls to
        // the last branch and builds an AttachmentsAdapter.
        return when (kind) {
            // ViewModelProvider is scoped to the fragment, so repeated calls for the same fragment
            // return the instance already held in its ViewModelStore rather than a new one.
            0 -> ViewModelProvider(arg as SlaViolatedRequestFragment)[SlaViolatedRequestViewmodel::class.java]
            // The domain URL is read from the application at the moment of the call, so the
            // service targets whatever domain is set then.
            1 -> ApiService.create((arg as SlaViolatedRequestViewmodel).getApplication<AppDelegate>().domainUrl)
            2 -> ViewModelProvider(arg as TaskSummaryFragment)[TaskSummaryViewModel::class.java]
            3 -> CryptoUtil.getKey(arg as String)
            4 -> ApiService.create((arg as SolutionCommentsAddEditViewModel).appDelegate.domainUrl)
            5 -> ApiService.create((arg as SolutionCommentsViewModel).appDelegate.domainUrl)
            6 -> ApiService.create((arg as SolutionViewModel).appDelegate.domainUrl)
            7 -> SavedStateHandleSupport.c((arg as ViewModelStoreOwner))
            8 -> {
                val owner = arg as SavedStateRegistryOwner
                // The result of this branch is whatever the lifecycle call returns, not the
                // Recreator itself.
                owner.lifecycle.a(Recreator(owner))
            }
            // Wraps the single pair in a one-element list.
            9 -> listOf(arg as Pair<*, *>)
            10 -> {
                val builder = MemoryCache.Builder()
                val context = (arg as ImageLoader.Builder).a
                // The fraction starts at 0.2 and drops to 0.15 only when the device reports low
                // RAM.
                var percent = 0.2
                // A failed or null service lookup throws inside the try, since the not-null
                // assertion raises NullPointerException, and is swallowed, leaving 0.2 in place.
                try {
                    val activityManager = context.getSystemService(ActivityManager::class.java)!!
                    if (activityManager.isLowRamDevice) {
                        percent = 0.15
                    }
                } catch (e: Exception) {
                    // Keep the default percentage.
                }
                // Only 0.2 or 0.15 can reach this check, so it always passes here.
                if (!(0.0 <= percent) || !(percent <= 1.0)) {
                    throw IllegalArgumentException("percent must be in the range [0.0, 1.0].")
                }
                builder.a = coil3.memory.a_2(percent, context)
                val weakMemoryCache = RealWeakMemoryCache()
                // The factory was assigned just above; this guard throws only if that assignment
                // produced null.
                val sizeFactory = builder.a ?: throw IllegalStateException("maxSizeBytesFactory == null")
                // The factory is invoked once and its numeric result is converted to a byte count.
                val maxSizeBytes = (sizeFactory.invoke() as Number).toLong()
                // A budget of zero or less, for example 0, yields an EmptyStrongMemoryCache, so
                // entries are kept only by the weak cache; both branches share the same weak cache
                // instance.
                val strongMemoryCache: StrongMemoryCache = if (maxSizeBytes > 0L) {
                    RealStrongMemoryCache(maxSizeBytes, weakMemoryCache)
                } else {
                    EmptyStrongMemoryCache(weakMemoryCache)
                }
                RealMemoryCache(strongMemoryCache, weakMemoryCache)
            }
            // The cast admits null, so callers may receive no disk cache.
            11 -> (arg as RealImageLoader).a.d.value as DiskCache?
            12 -> CallFactoryNetworkClient((arg as LazyProvider).invoke() as Call.Factory)
            13 -> {
                val appDelegate = arg as AppDelegate
                // The preference is read once when the client is built; changing it later does not
                // alter a client already created.
                val useSafeClient = appDelegate.preferenceManager.prefUseSafeClient
                val builder = OkHttpClient.Builder()
                // Without the safe client preference the platform's trust manager still checks
                // every server certificate.
                if (!useSafeClient) {
                    // Initialising with a null KeyStore makes the factory use the platform's
                    // default trust store.
                    val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                    trustManagerFactory.init(null as KeyStore?)
                    val trustManagers = trustManagerFactory.trustManagers
                    val sslContext: SSLContext = try {
                        // TLSv1.2 is tried first; the same trust managers and a fresh SecureRandom
                        // are used whichever protocol is chosen.
                        SSLContext.getInstance("TLSv1.2").apply {
                            init(null, trustManagers, SecureRandom())
                        }
                    } catch (e: Exception) {
                        // Only an unavailable algorithm or a key-management failure triggers the
                        // fallback to the generic SSL context; any other exception propagates to
                        // the caller.
                        if (e !is NoSuchAlgorithmException && e !is KeyManagementException) {
                            throw e
                        }
                        SSLContext.getInstance("SSL").apply {
                            init(null, trustManagers, SecureRandom())
                        }
                    }
                    val sslSocketFactory = sslContext.socketFactory
                    // This assumes the first trust manager is an X509TrustManager; if it is not,
                    // the cast throws.
                    val trustManager = trustManagers[0] as X509TrustManager
                    builder.sslSocketFactory(sslSocketFactory, trustManager)
                }
                // The interceptor is added whether or not the custom socket factory was installed.
                builder.addInterceptor(CoilOkHttpClientInterceptor())
                // When the safe client preference is set, the client keeps OkHttp's default TLS
                // configuration.
                builder.build()
            }
            14 -> (arg as SettingsActivity).binding.run {
                // mapOf keeps insertion order across these ten distinct keys, and the pairings are
                // not index-matched, for example fifthLinearLayout maps to fourthImageView.
                mapOf(
                    fifthLinearLayout to fourthImageView,
                    secondLinearLayout to secondImageView,
                    firstLinearLayout to firstImageView,
                    sixthLinearLayout to seventhImageView,
                    tenthLinearLayout to sixthImageView,
                    ninthLinearLayout to tenthImageView,
                    fourthLinearLayout to fifthImageView,
                    eighthLinearLayout to ninthImageView,
                    thirdLinearLayout to thirdImageView,
                    seventhLinearLayout to eighthImageView
                )
            }
            // A missing "shortcut" extra makes the not-null assertion throw.
            15 -> (arg as ShortcutRedirectionActivity).intent.getStringExtra("shortcut")!!
            16 -> ViewModelProvider(arg as AnnouncementDetailActivity)[AnnouncementDetailViewModel::class.java]
            17 -> ApiService.create((arg as AnnouncementDetailViewModel).getApplication<AppDelegate>().domainUrl)
            // A nested fragment resolves to its parent fragment, and a top-level one resolves to
            // its activity; requireActivity throws if the fragment is not attached.
            18 -> (arg as ApprovalCommentsListFragment).let { it.parentFragment ?: it.requireActivity() }
            // Kinds 19 to 28 differ only in the view model cast; some read appDelegate directly,
            // while others obtain the AppDelegate through getApplication.
            19 -> ApiService.create((arg as AllAssetsViewModel).appDelegate.domainUrl)
            20 -> ApiService.create((arg as AssetAcknowledgmentFormViewModel).getApplication<AppDelegate>().domainUrl)
            21 -> ApiService.create((arg as AssetDetailsViewModel).getApplication<AppDelegate>().domainUrl)
            22 -> ApiService.create((arg as AssetFieldOptionChooserViewModel).getApplication<AppDelegate>().domainUrl)
            23 -> ApiService.create((arg as AssetHistoryViewModel).appDelegate.domainUrl)
            24 -> ApiService.create((arg as AssetMultiSelectionViewModel).getApplication<AppDelegate>().domainUrl)
            25 -> ApiService.create((arg as EditAssetViewModel).getApplication<AppDelegate>().domainUrl)
            26 -> ApiService.create((arg as MyAssetsViewModel).getApplication<AppDelegate>().domainUrl)
            27 -> ApiService.create((arg as ScanResultViewModel).getApplication<AppDelegate>().domainUrl)
            // The adapter takes the same activity twice, once as its host and once as the source
            // of deleteAttachmentAllowed, which is read when the adapter is built.
            28 -> ApiService.create((arg as WebRDPViewModel).getApplication<AppDelegate>().domainUrl)
            else -> AttachmentsAdapter(arg as AttachmentsActivity, arg.deleteAttachmentAllowed)
        }
    }
}
