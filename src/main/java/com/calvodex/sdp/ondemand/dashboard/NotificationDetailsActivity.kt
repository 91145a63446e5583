package com.calvodex.sdp.ondemand.dashboard

import android.os.Build
import android.os.Bundle
import android.view.View
import com.calvodex.sdp.ondemand.databinding.ActivityNotificationDetailsBinding
import com.calvodex.sdp.ondemand.utils.AppConstants
import com.calvodex.sdp.ondemand.utils.BaseActivity

/**
 * Shows one notification opened from the notification list: the entity it refers to, who sent
 * it, when, and its full text. A launch without a notification closes the screen at once.
 */
class NotificationDetailsActivity : BaseActivity() {

    lateinit var binding: ActivityNotificationDetailsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNotificationDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        // API 33 added the typed getParcelableExtra overload and deprecated the untyped one.
        val notification = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra(AppConstants.INTENT_EXTRA_NOTIFICATION, NotificationsListResponse.Notification::class.java)
        } else {
            intent.getParcelableExtra<NotificationsListResponse.Notification>(AppConstants.INTENT_EXTRA_NOTIFICATION)
        }
        if (notification == null) {
            finish()
            return
        }

        supportActionBar?.title = notification.entity.displayName
        with(binding) {
            notificationModule.text = notification.entity.name
            // Optional fields hide their row instead of showing an empty line.
            val senderName = notification.user?.name
            notificationSender.text = senderName
            notificationSender.visibility = if (senderName.isNullOrEmpty()) View.GONE else View.VISIBLE
            val sentTime = notification.sentTime?.displayValue
            notificationTime.text = sentTime
            notificationTime.visibility = if (sentTime.isNullOrEmpty()) View.GONE else View.VISIBLE
            notificationDescription.text = notification.description
        }
    }
}
