package imageloader

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteTransactionListener
import android.os.CancellationSignal
import android.os.StatFs
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase
import coil3.`RealImageLoaderKt$addServiceLoaderComponents$lambda$3$$inlined$sortedByDescending$1`
import coil3.`RealImageLoaderKt$addServiceLoaderComponents$lambda$6$$inlined$sortedByDescending$1`
import coil3.disk.DiskCache
import coil3.disk.RealDiskCache
import coil3.disk.UtilsKt
import coil3.network.CacheStrategy
import coil3.network.okhttp.internal.CallFactoryNetworkClient
import coil3.util.Collections_jvmCommonKt
import coil3.util.DecoderServiceLoaderTarget
import coil3.util.FetcherServiceLoaderTarget
import coil3.util.ServiceLoaderComponentRegistry
import com.google.android.gms.internal.mlkit_common.a_2
import com.calvodex.sdp.ondemand.preferences.SdpPreferenceManager
import com.calvodex.sdp.ondemand.preferences.crypto.CryptoUtil
import java.lang.reflect.Method
import java.util.ServiceLoader
import kotlinx.coroutines.scheduling.DefaultIoScheduler
import okhttp3.OkHttpClient
import okio.FileSystem

/**
 * Each kind produces a different lazily created value; unlisted kinds fall back to the same value
 * as kind 0.
 */
class LazyValueProvider(
    private val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? =
        when (kind) {
            0 -> a_2.i()
            1 -> CryptoUtil.createKeyStore()
            2 -> CryptoUtil.createCipher()
            3 -> CryptoUtil.createKeyGenerator()
            // Reflection failure yields null, so callers must treat the method as optional.
            14 -> try {
                SQLiteDatabase::class.java.getDeclaredMethod("getThreadSession").apply { isAccessible = true }
            } catch (e: Throwable) {
                null
            }
            // The transaction method is looked up on the return type of the method from kind 14;
            // if that is absent or lookup fails, the result is null.
            15 -> try {
                (FrameworkSQLiteDatabase.x.value as Method?)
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
            16 -> UtilsKt.a.value as DiskCache
            17 -> ServiceLoaderComponentRegistry.a
                .value.sortedWith(`RealImageLoaderKt$addServiceLoaderComponents$lambda$3$$inlined$sortedByDescending$1`())
                .mapNotNull { target -> target.b() to (target.a() ?: return@mapNotNull null) }
            18 -> ServiceLoaderComponentRegistry.b
                .value.sortedWith(`RealImageLoaderKt$addServiceLoaderComponents$lambda$6$$inlined$sortedByDescending$1`())
                .mapNotNull { it.a() }
            19 -> {
                val builder = DiskCache.Builder()
                builder.a = FileSystem.SYSTEM
                builder.b = 10485760L
                builder.c = DefaultIoScheduler
                // The cache lives in the system temporary directory, under its own folder.
                val path = FileSystem.SYSTEM_TEMPORARY_DIRECTORY.i("coil3_disk_cache")
                // Cache size is 2% of the volume, kept between 10 MB and 250 MB
                val maxSize = try {
                    // The folder is created first so StatFs can measure the volume it sits on.
                    val file = path.toFile()
                    file.mkdir()
                    val fs = StatFs(file.absolutePath)
                    // Example: a 64 GB volume gives about 1.28 GB, which is capped at 250 MB; a
                    // 200 MB volume gives 4 MB, raised to 10 MB.
                    val blockCountLong = fs.blockCountLong
                    (0.02 * (fs.blockSizeLong * blockCountLong)).toLong().coerceIn(10485760L, 262144000L)
                } catch (e: Exception) {
                    // If measuring fails, the 10 MB floor is used.
                    builder.b
                }
                RealDiskCache(maxSize, builder.c, builder.a, path)
            }
            20 -> CacheStrategy.a
            21 -> CallFactoryNetworkClient(OkHttpClient())
            22 -> Collections_jvmCommonKt.a(
                ServiceLoader.load(
                    FetcherServiceLoaderTarget::class.java,
                    FetcherServiceLoaderTarget::class.java.classLoader,
                ).iterator().asSequence().toList()
            )
            23 -> Collections_jvmCommonKt.a(
                ServiceLoader.load(
                    DecoderServiceLoaderTarget::class.java,
                    DecoderServiceLoaderTarget::class.java.classLoader,
                ).iterator().asSequence().toList()
            )
            24 -> SdpPreferenceManager.INSTANCE
            else -> a_2.i()
        }
}
