/*
 * Declares MyPendingDashboardFragmentKt, an empty class with no members.
 */
package com.calvodex.sdp.ondemand.dashboard.mypending

class MyPendingDashboardFragmentKt
