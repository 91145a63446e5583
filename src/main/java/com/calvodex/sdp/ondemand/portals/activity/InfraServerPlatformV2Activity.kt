package com.calvodex.sdp.ondemand.portals.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R

/**
 * Opened from the portals screen's info button (extra "APPTYPE", "sdp" from there): shows which
 * server the app is connected to, as the login screen's server check stored it.
 */
class InfraServerPlatformV2Activity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_infra_server_platform)
        val appDelegate = AppDelegate.getInstance()
        val details = listOf(
            R.string.server_platform_server_url to appDelegate.domainUrl,
            R.string.server_platform_accounts_server to appDelegate.accountServer,
            R.string.server_platform_service_name to appDelegate.serviceName,
            R.string.server_platform_app_type to intent.getStringExtra("APPTYPE").orEmpty(),
        ).joinToString("\n") { (label, value) -> getString(label) + ": " + value }
        findViewById<TextView>(R.id.server_platform_details)!!.text = details
    }
}
