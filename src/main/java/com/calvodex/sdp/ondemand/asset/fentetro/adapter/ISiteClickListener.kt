/*
 * Callback that receives the id of the audit site row the user tapped.
 */
package com.calvodex.sdp.ondemand.asset.fentetro.adapter

interface ISiteClickListener {
    fun onSiteClick(siteId: String)
}
