package com.calvodex.sdp.ondemand.baseactivity

/**
 * The dashboard's assistant start-up callback, under the name the assistant's starter uses.
 */
typealias ZiaInitCallback = DashboardZiaHandler
