/*
 * Lists four fragment lifecycle events as named constants.
 */
package com.zoho.apptics.core.lifecycle

enum class FragmentLifeCycleEvents{
    ON_START,
    ON_STOP,
    ON_CREATE,
    ON_DESTROY
}
