/*
 * Enqueues asynchronous Coil requests into an ImageView. Each request uses crossfade, a
 * placeholder and the SdpImageCoroutineWorker fetcher. One overload can circle-crop the image and
 * the other rounds its corners.
 */
package com.calvodex.sdp.ondemand.utils

import android.widget.ImageView

import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.crossfade
import coil3.request.placeholder
import coil3.request.target
import coil3.request.transformations
import coil3.transform.CircleCropTransformation
import coil3.transform.RoundedCornersTransformation

object SdpImageLoader {
    fun loadImage(model: String?, imageView: ImageView, circleCrop: Boolean = false, placeHolder: Int = 0){
        val scope = SingletonImageLoader.get(imageView.context)
        scope.enqueue(ImageRequest.Builder(imageView.context)
            .data(model)
            .target(imageView)
            .crossfade(true)
            .run {
                // When circleCrop is false, the builder is returned as it is, so no transformation
                // is applied.
                if (circleCrop){
                    transformations(CircleCropTransformation())
                } else this
            }
            .fetcherFactory(SdpImageCoroutineWorker.Factory())
            .placeholder(placeHolder)
            .build())
    }

    /**
     * Loads [model] with its corners rounded by [cornerRadius] dp, showing [placeHolder] while it
     * loads.
     */
    fun loadImage(model: String?, imageView: ImageView, placeHolder: Int, cornerRadius: Int) {
        // Converts dp to pixels. For example, 8 dp at density 2.75 gives a 22 px radius.
        val radius = cornerRadius * imageView.resources.displayMetrics.density
        SingletonImageLoader.get(imageView.context).enqueue(ImageRequest.Builder(imageView.context)
            .data(model)
            .target(imageView)
            .crossfade(true)
            .transformations(RoundedCornersTransformation(radius))
            .fetcherFactory(SdpImageCoroutineWorker.Factory())
            .placeholder(placeHolder)
            .build())
    }
}
