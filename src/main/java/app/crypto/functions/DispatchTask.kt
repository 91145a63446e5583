/*
 * Runs one deferred action that kind selects, using value as the action's input and target as the
 * object it works on. The actions create a key through CryptoUtil, pair a Fetcher factory with its
 * class, route a tapped notification, run field-change rules, or build kotlinx.serialization data
 * for enums and JSON name lookup. Both fields are cast on every call, so they must match the
 * kind's expected types at the time invoke runs, not when the object is built.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.crypto.functions

import android.content.Context
import android.content.Intent
import androidx.coordinatorlayout.widget.CoordinatorLayout
import coil3.fetch.Fetcher
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.announcement.AnnouncementDetailActivity
import com.calvodex.sdp.ondemand.change.detail.ChangeDetailActivity
import com.calvodex.sdp.ondemand.dashboard.NotificationActivity
import com.calvodex.sdp.ondemand.dashboard.NotificationsListResponse
import com.calvodex.sdp.ondemand.preferences.crypto.CryptoUtil
import com.calvodex.sdp.ondemand.requests.addrequest.viewmodel.RequestFafrViewModel
import com.calvodex.sdp.ondemand.requests.details.RequestDetailActivity
import com.calvodex.sdp.ondemand.task.activity.TaskDetailActivity
import kotlin.reflect.KClass
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.internal.EnumDescriptor
import kotlinx.serialization.internal.EnumSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNames
import kotlinx.serialization.json.internal.namingStrategy

class DispatchTask(
    val kind: Int,
    val value: Any?,
    val target: Any?,
) : () -> Any? {
    /**
     * Takes target first and types value as String, then forwards the arguments in
     * primary-constructor order.
     */
    constructor(target: Any?, kind: Int, value: String) : this(kind, value, target)

    override fun invoke(): Any? =
        when (kind) {
            0 -> CryptoUtil.createKey(target as Context, value as String)
            // Returns a one-element list holding the factory paired with its class.
            1 -> listOf(value as Fetcher.Factory<*> to target as KClass<*>)
            2 -> {
                // Because value is a val, this cast smart-casts it to Notification for the rest of
                // the branch.
                value as NotificationsListResponse.Notification
                // Only unread notifications are marked as read. This runs before routing, so it
                // happens whether a screen opens or only a snackbar shows.
                if (!value.isViewed) {
                    (target as NotificationActivity).viewModel.markNotificationsAsRead(value.id, false)
                }
                // Module names match exactly and case-sensitively. Any name other than the four
                // listed falls to the snackbar branch.
                when (value.moduleName) {
                    "change" -> {
                        // For change and request notifications, a type containing IMPORTEXPORT
                        // shows a fixed snackbar message instead of opening the detail screen.
                        if (value.notificationType.contains("IMPORTEXPORT")) {
                            val string = (target as NotificationActivity).getString(R.string.import_export_notification)
                            val rootLayout: CoordinatorLayout = target.binding.rootLayout
                            target.showSnackbar(rootLayout, string)
                        } else {
                            val changeId = value.moduleId
                            val intent = Intent(target as NotificationActivity, ChangeDetailActivity::class.java)
                            intent.putExtra("change_id", changeId)
                            target.startActivity(intent)
                        }
                    }
                    "Requests" -> {
                        if (value.notificationType.contains("IMPORTEXPORT")) {
                            val string = (target as NotificationActivity).getString(R.string.import_export_notification)
                            val rootLayout: CoordinatorLayout = target.binding.rootLayout
                            target.showSnackbar(rootLayout, string)
                        } else {
                            val requestId = value.moduleId
                            val intent =
                                Intent(target as NotificationActivity, RequestDetailActivity::class.java).apply {
                                    putExtra("request_id", requestId)
                                    // The request screen also receives `is_online_data` set to
                                    // true, an extra the change, task and announcement screens do
                                    // not get.
                                    putExtra("is_online_data", true)
                                }
                            target.startActivity(intent)
                        }
                    }
                    "task" -> {
                        // Task and announcement notifications open their screen directly, with no
                        // import/export check.
                        val taskId = value.moduleId
                        val intent = Intent(target as NotificationActivity, TaskDetailActivity::class.java)
                        intent.putExtra("task_id", taskId)
                        target.startActivity(intent)
                    }
                    "Announcement" -> {
                        val announcementId = value.moduleId
                        val intent =
                            Intent(target as NotificationActivity, AnnouncementDetailActivity::class.java)
                        intent.putExtra("announcement_id", announcementId)
                        target.startActivity(intent)
                    }
                    else -> {
                        val notificationActivity = target as NotificationActivity

                        // The module name fills the format string, so an unknown module such as
                        // "problem" shows a message naming "problem".
                        val formationString =
                            java.lang.String.format(
                                notificationActivity.getString(R.string.module_notification_format),
                                value.moduleName,
                            )

                        val rootLayout: CoordinatorLayout = notificationActivity.binding.rootLayout
                        notificationActivity.showSnackbar(rootLayout, formationString)
                    }
                }
                Unit
            }
            3 -> {
                (target as RequestFafrViewModel).executeOnFieldChangeRules(value as String)
                Unit
            }
            4 -> {
                // The descriptor's element count is the number of enum constants, and names are
                // added in the order of values. With values [LOW, HIGH], LOW becomes element 0 and
                // HIGH element 1.
                val enumDescriptor = EnumDescriptor(value as String, (target as EnumSerializer<*>).values.size)
                for (entry: Enum<*> in target.values) {
                    enumDescriptor.addElement(entry.name)
                }
                enumDescriptor
            }
            else -> {
                // A LinkedHashMap keeps keys in insertion order.
                val map = LinkedHashMap<Any?, Any?>()
                val configuration = (target as Json).configuration
                val descriptor = value as SerialDescriptor
                // Alternative names and naming strategy names are mapped to their element index.
                val strategy = descriptor.namingStrategy(target)
                // Holds one entry per element. singleOrNull yields null when an element has no
                // JsonNames annotation or more than one.
                val jsonNames =
                    descriptor.elementsCount.let { count ->
                        0.until(count).map { i ->
                            descriptor.getElementAnnotations(i).filterIsInstance<JsonNames>().singleOrNull()
                        }
                    }
                for (i in 0 until descriptor.elementsCount) {
                    // A name used by two elements keeps the index of the later put. Each element's
                    // naming-strategy name is added after its alternative names.
                    jsonNames[i]?.names?.forEach { name -> map[name] = i }
                    if (strategy != null) {
                        // For example, element 0 named "fooBar" with @JsonNames("fb") under a
                        // snake_case strategy adds "fb"→0 and then "foo_bar"→0.
                        map[strategy.serialNameForJson(descriptor, i, descriptor.getElementName(i))] = i
                    }
                }
                // When no element adds a name, the shared empty map is returned instead of the new
                // LinkedHashMap.
                if (map.isEmpty()) emptyMap<Any?, Any?>() else map
            }
        }
}
