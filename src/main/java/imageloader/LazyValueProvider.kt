/*
 * A zero-argument function whose integer kind picks which object it returns, so one class can back
 * Kotlin lazy values and similar providers. The kinds cover the API client, crypto primitives,
 * reflective handles into SQLiteDatabase, Coil image-loader parts (disk cache, fetcher and decoder
 * registries, cache strategy, network client) and the preferences singleton. An unknown kind falls
 * back to the same API client as kind 0. Kind 19 builds a new disk cache on every call, while kind
 * 16 returns the single cache held by the companion.
 */
package imageloader

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteTransactionListener
import android.os.CancellationSignal
import android.os.StatFs
import coil3.annotation.InternalCoilApi
import coil3.disk.DiskCache
import coil3.network.CacheStrategy
import coil3.network.okhttp.asNetworkClient
import coil3.util.DecoderServiceLoaderTarget
import coil3.util.FetcherServiceLoaderTarget
import coil3.util.ServiceLoaderComponentRegistry
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.apiservice.ApiService
import com.calvodex.sdp.ondemand.preferences.SdpPreferenceManager
import com.calvodex.sdp.ondemand.preferences.crypto.CryptoUtil
import java.lang.reflect.Method
import java.util.Collections
import java.util.ServiceLoader
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import okio.FileSystem

@OptIn(InternalCoilApi::class)
class LazyValueProvider(
    private val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? =
        when (kind) {
            0 -> ApiService.create(AppDelegate.instance.domainUrl)
            1 -> CryptoUtil.createKeyStore()
            2 -> CryptoUtil.createCipher()
            3 -> CryptoUtil.createKeyGenerator()
            // Kind 14 makes the hidden getThreadSession method accessible. Any reflection failure,
            // such as the method being absent, gives null instead of an exception.
            14 -> try {
                SQLiteDatabase::class.java.getDeclaredMethod("getThreadSession").apply { isAccessible = true }
            } catch (e: Throwable) {
                null
            }
            // Reuses kind 14 to get the session class from the method's return type, then looks up
            // its four-parameter beginTransaction. A null from kind 14 or any failed lookup gives
            // null.
            15 -> try {
                (LazyValueProvider(14).invoke() as Method?)
                    ?.returnType
                    ?.getDeclaredMethod(
                        "beginTransaction",
                        Int::class.javaPrimitiveType,
                        SQLiteTransactionListener::class.java,
                        Int::class.javaPrimitiveType,
                        CancellationSignal::class.java,
                    )
            } catch (e: Throwable) {
                null
            }
            // Only the first read of the lazy value builds the cache through kind 19. Every later
            // call gets that same instance.
            16 -> singletonDiskCache.value as DiskCache
            // Targets with higher priority come first. A fetcher whose type() is null is dropped,
            // and each remaining one becomes a factory-to-type pair.
            17 -> ServiceLoaderComponentRegistry.fetchers
                .sortedByDescending { it.priority() }
                .mapNotNull { target -> target.factory() to (target.type() ?: return@mapNotNull null) }
            // Decoders are also sorted by descending priority, and only non-null factories are
            // kept.
            18 -> ServiceLoaderComponentRegistry.decoders
                .sortedByDescending { it.priority() }
                .mapNotNull { it.factory() }
            19 -> {
                val builder = DiskCache.Builder()
                builder.fileSystem(FileSystem.SYSTEM)
                builder.minimumMaxSizeBytes(10485760L)
                builder.cleanupCoroutineContext(Dispatchers.IO)
                val path = FileSystem.SYSTEM_TEMPORARY_DIRECTORY / "coil3_disk_cache"
                // Cache size is 2% of the volume, kept between 10 MB and 250 MB
                val maxSize = try {
                    val file = path.toFile()
                    // The directory must exist before StatFs can read the volume. The mkdir result
                    // is ignored, so a directory that already exists is fine.
                    file.mkdir()
                    val fs = StatFs(file.absolutePath)
                    // For example, a 64 GB volume (68719476736 bytes) gives 1374389534 bytes,
                    // which is cut to 262144000. A 256 MB volume gives 5368709 bytes, which is
                    // raised to 10485760.
                    val blockCountLong = fs.blockCountLong
                    (0.02 * (fs.blockSizeLong * blockCountLong)).toLong().coerceIn(10485760L, 262144000L)
                } catch (e: Exception) {
                    // Any failure while reading the volume size falls back to the minimum size.
                    10485760L
                }
                builder.directory(path).maxSizeBytes(maxSize).build()
            }
            20 -> CacheStrategy.DEFAULT
            21 -> OkHttpClient().asNetworkClient()
            // Kinds 22 and 23 load every service-registered fetcher or decoder target that the
            // class loader can see, and return them as read-only lists.
            22 -> ServiceLoader.load(
                    FetcherServiceLoaderTarget::class.java,
                    FetcherServiceLoaderTarget::class.java.classLoader,
                ).iterator().asSequence().toList().let { Collections.unmodifiableList(it) }
            23 -> ServiceLoader.load(
                    DecoderServiceLoaderTarget::class.java,
                    DecoderServiceLoaderTarget::class.java.classLoader,
                ).iterator().asSequence().toList().let { Collections.unmodifiableList(it) }
            24 -> SdpPreferenceManager.INSTANCE
            else -> ApiService.create(AppDelegate.instance.domainUrl)
        }

    /**
     * lazy with no mode given is synchronized, so threads racing on the first read still share one
     * instance.
     */
    companion object {
        /** The one disk cache of the process, built by kind 19 on first use. */
        private val singletonDiskCache = lazy(LazyValueProvider(19))
    }
}
