package com.zoho.apptics

import com.calvodex.sdp.ondemand.AppSession
import com.zoho.apptics.core.di.AppticsCoreGraph
import kotlinx.coroutines.runBlocking

/** Waits until Apptics, started with the app, has registered the device with its server (its stand-in). */
fun AppSession.waitForDeviceRegistered() {
    waitFor("device registered") {
        runBlocking { AppticsCoreGraph.appticsDeviceManager.getCurrentDeviceInfo() }?.deviceId?.isNotEmpty() == true
    }
}
