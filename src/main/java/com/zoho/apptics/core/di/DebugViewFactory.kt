/*
 * Creates the debug view; it reads nothing from the graph.
 */
package com.zoho.apptics.core.di

import com.zoho.apptics.core.DebugViewImpl

internal object DebugViewFactory : () -> DebugViewImpl {
    override fun invoke() = DebugViewImpl()
}
