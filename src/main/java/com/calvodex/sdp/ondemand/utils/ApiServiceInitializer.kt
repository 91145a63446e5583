package com.calvodex.sdp.ondemand.utils

/**
 * The multi-mode Rx callback (Function3 for the meta-info zips, Function5 for the permissions zip)
 * that callers create as ApiServiceInitializer(payload, mode) is the class in
 * ImageOrientationCorrector.kt; this name joins them.
 */
typealias ApiServiceInitializer = ImageOrientationCorrector

/**
 * The multi-mode callback that callers create as AdapterInitializer(mode) (a review-flow
 * completion listener, an onErrorReturn mapping) is MultiModeCallback; this name joins them.
 */
typealias AdapterInitializer = MultiModeCallback
