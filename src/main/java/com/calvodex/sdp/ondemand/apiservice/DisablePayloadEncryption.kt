/*
 * Marks functions or property accessors. Runtime retention lets reflection find the mark while the
 * app runs, and @Keep stops code shrinking from stripping it.
 */
package com.calvodex.sdp.ondemand.apiservice

import androidx.annotation.Keep
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
@Retention(AnnotationRetention.RUNTIME)
@Keep
annotation class DisablePayloadEncryption
