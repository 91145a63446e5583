/*
 * Shows the paging state of a network load on whichever of the To, Cc or Bcc fields has focus.
 * While loading, it places the theme's small indeterminate progress drawable at the field's end
 * and starts it. On success, failure or an empty result, it clears that field's compound
 * drawables. Failure and a missing network also show a message through the activity. The class is
 * a plain function from the nullable state to Unit, so it can be passed directly as a callback.
 */
package com.calvodex.sdp.ondemand.requests.replyforward.view

import android.graphics.drawable.Animatable
import android.util.TypedValue
import com.calvodex.sdp.ondemand.apiservice.PaginationNetworkState
import com.calvodex.sdp.ondemand.apiservice.PaginationStatus

internal class PaginationStateObserver(private val activity: RequestReplyForwardActivity) :
    (PaginationNetworkState?) -> Unit {

    override fun invoke(status: PaginationNetworkState?) {
        // A null state, or any status not listed below, falls into the empty else branch and
        // changes nothing.
        when (status?.status) {
            PaginationStatus.RUNNING -> {
                val typedValue = TypedValue()
                // Because resolveRefs is false, typedValue.data holds the resource id of the
                // theme's small progress bar style. The next call reads indeterminateDrawable from
                // that style.
                activity.theme.resolveAttribute(
                    android.R.attr.progressBarStyleSmall,
                    typedValue,
                    false
                )
                val indeterminateDrawable =
                    intArrayOf(android.R.attr.indeterminateDrawable)
                val attributes =
                    activity.obtainStyledAttributes(typedValue.data, indeterminateDrawable)
                // Index 0 is the only entry of the one-element attribute array. If the style
                // defines no indeterminate drawable, the click ends in the exception below rather
                // than a missing spinner.
                if (attributes.hasValue(0)) {
                    val loadingDrawable = attributes.getDrawable(0)!!
                    attributes.recycle()
                    // The drawable is cast to Animatable and started only after it has been placed
                    // on a field.
                    activity.binding.run {
                        // Only the first focused field, checked in To, Cc, Bcc order, gets the
                        // spinner. If none has focus, the run block returns early and the drawable
                        // is never started.
                        when {
                            etActionTo.hasFocus() -> {
                                etActionTo.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    null, null, loadingDrawable, null
                                )
                            }

                            etActionCc.hasFocus() -> {
                                etActionCc.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    null, null, loadingDrawable, null
                                )
                            }

                            etActionBcc.hasFocus() -> {
                                etActionBcc.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    null, null, loadingDrawable, null
                                )
                            }

                            else -> return@run
                        }
                        (loadingDrawable as Animatable).start()
                    }
                } else {
                    throw IllegalArgumentException("Attribute not defined in set.")
                }
            }

            // Setting all four drawables to null also removes any start, top or bottom drawable
            // the field carried, not just the spinner.
            PaginationStatus.SUCCESS -> {
                activity.binding.run {
                    when {
                        etActionTo.hasFocus() -> {
                            etActionTo.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                null, null, null, null
                            )
                        }

                        etActionCc.hasFocus() -> {
                            etActionCc.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                null, null, null, null
                            )
                        }

                        etActionBcc.hasFocus() -> {
                            etActionBcc.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                null, null, null, null
                            )
                        }
                    }
                }
            }

            PaginationStatus.FAILED -> {
                // The error text falls back to an empty string when the state has no message. The
                // focused field's spinner is then cleared as on success.
                activity.showErrorMessage(status?.message ?: "")
                activity.binding.run {
                    when {
                        etActionTo.hasFocus() -> {
                            etActionTo.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                null, null, null, null
                            )
                        }

                        etActionCc.hasFocus() -> {
                            etActionCc.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                null, null, null, null
                            )
                        }

                        etActionBcc.hasFocus() -> {
                            etActionBcc.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                null, null, null, null
                            )
                        }
                    }
                }
            }

            // An empty result clears the focused field's drawables in the same way, without
            // showing a message.
            PaginationStatus.EMPTY -> {
                activity.binding.run {
                    when {
                        etActionTo.hasFocus() -> {
                            etActionTo.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                null, null, null, null
                            )
                        }

                        etActionCc.hasFocus() -> {
                            etActionCc.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                null, null, null, null
                            )
                        }

                        etActionBcc.hasFocus() -> {
                            etActionBcc.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                null, null, null, null
                            )
                        }
                    }
                }
            }

            PaginationStatus.NO_NETWORK -> {
                // Only the message is shown, with true as the second argument. The focused field's
                // drawables are not changed in this branch.
                activity.showMessage(status?.message, true)
            }

            else -> {}
        }
    }
}
