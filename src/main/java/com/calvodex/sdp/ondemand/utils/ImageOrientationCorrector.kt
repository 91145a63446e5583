/*
 * Packs several unrelated callbacks into one class whose payload is cast to a different type
 * depending on which interface method is called and on mode. The Single path is the only one with
 * its own logic: correctImageOrientation subscribes to this object, and subscribe decodes the
 * image, rotates it by its EXIF orientation, writes it back over the same file as JPEG and checks
 * the resulting size. The RxJava function, consumer and navigation methods just cast payload and
 * delegate to it.
 */
package com.calvodex.sdp.ondemand.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.view.MenuItem

import androidx.exifinterface.media.ExifInterface

import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonElement
import com.calvodex.sdp.ondemand.change.detail.ResponseMapper
import com.calvodex.sdp.ondemand.change.model.ChangeMetaInfoResponse
import com.calvodex.sdp.ondemand.portals.model.GeneralSettingsResponse
import com.calvodex.sdp.ondemand.portals.model.HeaderTabsResponse
import com.calvodex.sdp.ondemand.portals.model.Permissions
import com.calvodex.sdp.ondemand.portals.model.UserDetailsResponse
import com.calvodex.sdp.ondemand.portals.model.UserPermissionsResponse
import com.calvodex.sdp.ondemand.purchaseorder.model.PurchaseOrderMetaInfoResponse
import com.calvodex.sdp.ondemand.task.model.TaskMetaInfoResponse

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.SingleSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Function3
import io.reactivex.functions.Function5

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * payload must match the interface in use, for example a String path for subscribe or a
 * BottomSheetMenu for navigation; a mismatched payload throws ClassCastException at the cast.
 */
class ImageOrientationCorrector(
    @JvmField val payload: Any?,
    @JvmField val mode: Int
) : Function3<Any, Any, Any, Any>,
    Function5<Any, Any, Any, Any, Any, Permissions>,
    Function<Any, Any>,
    SingleOnSubscribe<Any>,
    Consumer<Any>,
    NavigationView.OnNavigationItemSelectedListener {

    /** The image correction for the file at [path] (see [subscribe]). */
    constructor(path: String) : this(path, 0)

    /**
     * Rewrites the image at the path given to the constructor upright and returns the path; fails
     * when there is no path or the file ends up larger than 50 MB.
     */
    fun correctImageOrientation(): String = Single.create(this).blockingGet() as String

    /**
     * mode is ignored here; payload must be a PermissionsMapper, and the five arguments are cast
     * positionally.
     */
    override fun apply(first: Any, second: Any, third: Any, fourth: Any, fifth: Any): Permissions {
        val it = payload as PermissionsMapper
        return it.invoke(
            first as UserPermissionsResponse, second as GeneralSettingsResponse, third as HeaderTabsResponse,
            fourth as UserDetailsResponse, fifth as JsonElement
        )
    }

    /**
     * mode picks both the payload cast and the result cast; modes with no branch of their own,
     * such as 1, 4, 7 or 10, fall into else, which does the same as mode 0.
     */
    override fun apply(t: Any): Any {
        when (mode) {
            0 -> {
                val it = payload as PermissionsRequestFunction
                return it.invoke(t) as SingleSource<*>
            }
            2, 5, 8 -> {
                val it = payload as MetaInfoRepositoryAction
                return it.invoke(t) as SingleSource<*>
            }
            3 -> {
                val it = payload as ResponseMapper
                return it.invoke(t) as PurchaseOrderMetaInfoResponse.MetaInfo
            }
            6 -> {
                val it = payload as SerializerMapper
                return it.invoke(t) as ChangeMetaInfoResponse.MetaInfo
            }
            9 -> {
                val it = payload as SerializerMapper
                return it.invoke(t) as TaskMetaInfoResponse.MetaInfo
            }
            11, 12 -> {
                val it = payload as MetaInfoRequestFunction
                return it.invoke(t) as SingleSource<*>
            }
            else -> {
                val it = payload as PermissionsRequestFunction
                return it.invoke(t) as SingleSource<*>
            }
        }
    }

    /**
     * Both branches are identical, and the lambda's result must be a RequestMetaInfoWrapper or the
     * cast throws.
     */
    override fun apply(t: Any, u: Any, v: Any): Any {
        when (mode) {
            10 -> {
                @Suppress("UNCHECKED_CAST")
                val w = payload as (Any, Any, Any) -> Any
                return w.invoke(t, u, v) as MetaInfoViewModel.RequestMetaInfoWrapper
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val w = payload as (Any, Any, Any) -> Any
                return w.invoke(t, u, v) as MetaInfoViewModel.RequestMetaInfoWrapper
            }
        }
    }

    @Throws(IOException::class)
    override fun subscribe(emitter: SingleEmitter<Any>) {
        // A null, empty or whitespace-only path emits an error and leaves the file untouched.
        val path = payload as String?
        if (path.isNullOrBlank()) {
            emitter.onError(Exception("No Image path received."))
        } else {

            var bmp = BitmapFactory.decodeFile(path)
            try {
                val exif = ExifInterface(path)
                // An image without an orientation tag reads as ORIENTATION_NORMAL and so keeps
                // angle 0.
                val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                var rotatationAngle = 0

                // Only the three pure rotations set an angle; mirrored or transposed orientations
                // stay at 0 and are written back unchanged.
                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> rotatationAngle = 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> rotatationAngle = 180
                    ExifInterface.ORIENTATION_ROTATE_270 -> rotatationAngle =270
                    else-> rotatationAngle
                }
                if (rotatationAngle == 0){
                    val finalBitmap = bmp!!
                    bmp = finalBitmap
                }else{
                    val matrix = Matrix()
                    // Rotating about the centre and passing the matrix to createBitmap yields a
                    // bitmap sized to the rotated content, so a 4000x3000 image at 90 degrees
                    // becomes 3000x4000.
                    matrix.setRotate(rotatationAngle.toFloat(), bmp.getWidth() / 2.toFloat(), bmp.getHeight() / 2.toFloat())
                    val finalBitmap = Bitmap.createBitmap(
                        bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
                        matrix, true
                    )
                    bmp = finalBitmap
                }
            } catch (e: IOException) {
                e.printStackTrace()
                bmp!!
            }
            // false means overwrite, so the file is always re-encoded as JPEG at quality 100, even
            // when no rotation was applied.
            val fos : FileOutputStream = FileOutputStream(path,false)
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.close()
            // The size is checked after the rewrite: 52,428,800 bytes is exactly 50.0 MB and still
            // succeeds, while one byte more emits the error, and the rewritten file remains either
            // way.
            val bytes = File(path).length().toDouble()
            val kilobytes = (bytes / 1024).toDouble()
            val megabytes = kilobytes / 1024
            return if (megabytes > 50) {
                emitter.onError(Exception("File size cannot be greater than 50MB."))
            } else {
                emitter.onSuccess(path)
            }
        }
    }

    /**
     * Both branches do the same thing: hand the value to payload as a MetaInfoRepositoryAction.
     */
    override fun accept(it: Any?) {
        when (mode) {
            1, 4 -> {
                val u = payload as MetaInfoRepositoryAction
                u.invoke(it)
            }
            else -> {
                val u = payload as MetaInfoRepositoryAction
                u.invoke(it)
            }
        }
    }

    /**
     * The sheet is dismissed before the selected item id is forwarded; with no callback, only the
     * dismissal happens, and true marks the item as handled.
     */
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        val payload = payload as BottomSheetMenu
        payload.dismiss()
        payload.callback?.onItemSelected(menuItem.itemId)
        return true
    }
}
