package com.zoho.apptics.core.di

import com.zoho.apptics.core.network.AppticsNetworkImpl

internal object AppticsNetworkFactory : () -> AppticsNetworkImpl {
    /**
     * Touching appContext here makes creation fail fast when the context is unset.
     */
    override fun invoke(): AppticsNetworkImpl {
        // Requires the graph's context to be set before the network is created.
        AppticsCoreGraph.appContext
        return AppticsNetworkImpl()
    }
}
