/*
 * Collects several Android, Firebase, Play services and RxJava callbacks in one class, where mode
 * picks the behaviour. Most of the code is window-inset handling: depending on mode, system bar,
 * display cutout, keyboard, status bar or navigation bar insets are turned into margins or padding
 * on the view. create builds a data-transport factory for the Firebase component container. The
 * consumer, completion and error-mapping methods do no work of their own.
 */
package com.calvodex.sdp.ondemand.utils

import android.view.View
import android.view.ViewGroup.MarginLayoutParams

import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsCompat.Type

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.android.datatransport.cct.CCTDestination
import com.google.android.datatransport.runtime.TransportRuntime
import com.google.gson.JsonObject

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

import kotlin.jvm.functions.Function1
import kotlin.math.max

class MultiModeCallback(@JvmField val mode: Int) :
    OnApplyWindowInsetsListener,
    OnCompleteListener<Any>,
    Function<Throwable, JsonObject>,
    ComponentFactory<Any>,
    Consumer<Any> {

    // The given function is not used.
    constructor(mode: Int, function: Function1<*, *>) : this(mode)

    /**
     * Apart from the cast, nothing is done with the value: mode 17 expects a Throwable, every
     * other mode expects Unit, and any other value type throws ClassCastException.
     */
    override fun accept(p0: Any?) {
        when (mode) {
            17 -> {
                val it = p0 as Throwable?
            }
            else -> {
                val it = p0 as Unit?
            }
        }
    }

    /**
     * The throwable is ignored, and each call returns a new empty JsonObject.
     */
    override fun apply(t: Throwable): JsonObject {
        return JsonObject()
    }

    /**
     * Modes 15 and 14 are the registrar's legacy and current transport factories; every other mode,
     * including unlisted ones, falls back to the legacy one.
     */
    override fun create(container: ComponentContainer): Any {
        when (mode) {
            15 -> {
                val container = container as ComponentContainer
                return transportFactory(container, CCTDestination.LEGACY_INSTANCE)
            }
            14 -> {
                val container = container as ComponentContainer
                return transportFactory(container, CCTDestination.INSTANCE)
            }
            else -> {
                val container = container as ComponentContainer
                return transportFactory(container, CCTDestination.LEGACY_INSTANCE)
            }
        }
    }

    /** The transport factory of the data-transport registrar: the runtime for the app's context, sending to [destination]. */
    private fun transportFactory(container: ComponentContainer, destination: CCTDestination): Any {
        // The runtime is initialised with the container's Context before getInstance, which relies
        // on that initialisation.
        TransportRuntime.initialize(container.get(android.content.Context::class.java))
        return TransportRuntime.getInstance().newFactory(destination)
    }

    /**
     * The task's outcome, success or failure, is ignored.
     */
    override fun onComplete(it: Task<Any>) {
    }

    /**
     * Modes 0 and 2 turn insets into margins and consume them; mode 1 widens side padding and
     * consumes them; 5, 7, 9 and 11 pad from navigation bars; 6, 8, 10 and 12 pad the top from the
     * status bar; all other modes pad from status bar insets.
     */
    override fun onApplyWindowInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        when (mode) {
            0 -> {
                val insets: Int = WindowInsetsCompat.Type.systemBars()
                val systemInsets: Insets = windowInsets.getInsets(insets)
                val notchInsets = windowInsets.getInsets(WindowInsetsCompat.Type.displayCutout())
                val isKeyboardShown = windowInsets.isVisible(WindowInsetsCompat.Type.ime())
                val keyboardInsets = windowInsets.getInsets(WindowInsetsCompat.Type.ime())
                // Each side takes the larger of the bar and cutout insets, so a 24px status bar
                // under an 80px notch gives a top margin of 80.
                val paddingTop = max(systemInsets.top, notchInsets.top)
                val paddingLeft = max(systemInsets.left, notchInsets.left)
                val paddingRight = max(systemInsets.right, notchInsets.right)
                // A visible keyboard's bottom inset replaces the system bar bottom rather than
                // adding to it.
                val paddingBottom = if (isKeyboardShown) {
                    keyboardInsets.bottom
                } else {
                    systemInsets.bottom
                }
                // This cast throws unless the view's parent supplies MarginLayoutParams.
                val params = (view.layoutParams as MarginLayoutParams).apply {
                    topMargin = paddingTop
                    leftMargin = paddingLeft
                    bottomMargin = paddingBottom
                    rightMargin = paddingRight
                }
                // Assigning layoutParams again is what makes the view lay out with the new
                // margins.
                view.layoutParams = params
                // CONSUMED stops these insets from being passed on to the view's children.
                return WindowInsetsCompat.CONSUMED
            }
            1 -> {
                val systemInsets: Insets =
                    windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                val insets = windowInsets.getInsets(WindowInsetsCompat.Type.displayCutout())
                // The view's current padding is kept when it is larger, so 16px padding with no
                // bar or cutout stays 16, and repeated calls never shrink it.
                val paddingLeft = max(systemInsets.left, max(insets.left, view.paddingLeft))
                val paddingRight =
                    max(systemInsets.right, max(insets.right, view.paddingRight))
                view.setPadding(paddingLeft, view.paddingTop, paddingRight, view.paddingBottom)
                return WindowInsetsCompat.CONSUMED
            }
            2 -> {
                val systemInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                val cutoutInsets = windowInsets.getInsets(WindowInsetsCompat.Type.displayCutout())
                val keyboardVisible = windowInsets.isVisible(WindowInsetsCompat.Type.ime())
                val keyboardInset = windowInsets.getInsets(WindowInsetsCompat.Type.ime())
                val topPadding = max(systemInsets.top, cutoutInsets.top)
                val leftPadding = max(systemInsets.left, cutoutInsets.left)
                val rightPadding = max(systemInsets.right, cutoutInsets.right)
                val bottomPadding = if (keyboardVisible) {
                    keyboardInset.bottom
                } else {
                    systemInsets.bottom
                }
                val layoutParams = view.layoutParams as MarginLayoutParams
                layoutParams.topMargin = topPadding
                layoutParams.leftMargin = leftPadding
                layoutParams.rightMargin = rightPadding
                layoutParams.bottomMargin = bottomPadding
                view.layoutParams = layoutParams
                // Resets the padding to its current values, so the padding does not change.
                view.setPadding(
                    view.paddingLeft, view.paddingTop, view.paddingRight,
                    view.paddingBottom
                )
                return WindowInsetsCompat.CONSUMED
            }
            5 -> {
                // Left, right and bottom padding are overwritten with navigation bar insets, and
                // only the top padding is kept.
                val bottomInsets = windowInsets.getInsets(Type.navigationBars())
                view.setPadding(
                    bottomInsets.left, view.paddingTop,
                    bottomInsets.right, bottomInsets.bottom
                )
                // Returning the insets unconsumed lets child views receive them as well.
                return windowInsets
            }
            6, 10 -> {
                // Only the top padding is replaced, with the status bar height.
                val topInsets = windowInsets.getInsets(Type.statusBars())
                view.setPadding(
                    view.paddingLeft, topInsets.top,
                    view.paddingRight, view.paddingBottom
                )
                return windowInsets
            }
            7 -> {
                val bottomInsets = windowInsets.getInsets(Type.navigationBars())
                view.setPadding(
                    bottomInsets.left, view.paddingTop,
                    bottomInsets.right, bottomInsets.bottom
                )
                return windowInsets
            }
            8 -> {
                val topInsets = windowInsets.getInsets(Type.statusBars())
                view.setPadding(
                    view.paddingLeft, topInsets.top,
                    view.paddingRight, view.paddingBottom
                )
                return windowInsets
            }
            9 -> {
                val bottomInsets = windowInsets.getInsets(Type.navigationBars())
                view.setPadding(
                    bottomInsets.left, view.paddingTop,
                    bottomInsets.right, bottomInsets.bottom
                )
                return windowInsets
            }
            11 -> {
                val bottomInsets = windowInsets.getInsets(Type.navigationBars())
                view.setPadding(
                    bottomInsets.left, view.paddingTop,
                    bottomInsets.right, bottomInsets.bottom
                )
                return windowInsets
            }
            12 -> {
                val topInsets = windowInsets.getInsets(Type.statusBars())
                view.setPadding(
                    view.paddingLeft, topInsets.top,
                    view.paddingRight, view.paddingBottom
                )
                return windowInsets
            }
            else -> {
                // Left, top and right take the status bar insets, and the bottom padding is forced
                // to 0.
                val inset: Insets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars())
                view.setPadding(inset.left, inset.top, inset.right, 0)
                return windowInsets
            }
        }
    }

}
