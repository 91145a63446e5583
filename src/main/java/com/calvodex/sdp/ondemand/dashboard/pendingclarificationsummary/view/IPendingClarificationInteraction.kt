/*
 * Declares an empty interface that PendingClarificationListActivity implements.
 */
package com.calvodex.sdp.ondemand.dashboard.pendingclarificationsummary.view

interface IPendingClarificationInteraction
