/*
 * Builds the auth protocol; reading its four dependencies first creates the network, JWT, device
 * and user managers if not yet built.
 */
package com.zoho.apptics.core.di

import com.zoho.apptics.core.network.AppticsAuthProtocolImpl

internal object AuthProtocolFactory : () -> AppticsAuthProtocolImpl {
    override fun invoke(): AppticsAuthProtocolImpl {
        return AppticsAuthProtocolImpl(AppticsCoreGraph.appticsNetwork,
            AppticsCoreGraph.jwtManager,
            AppticsCoreGraph.appticsDeviceManager,
            AppticsCoreGraph.appticsUserManager)
    }
}
