/*
 * Kind 0 shows the delete dialog for a String notification id at position 0; other kinds remove
 * the adapter item at an Int position.
 */
package com.calvodex.sdp.ondemand.dashboard

class NotificationActionHandler(
    val activity: NotificationActivity,
    val kind: Int
) : (Any?) -> Unit {

    override fun invoke(payload: Any?) {
        when (kind) {
            0 -> activity.showDeleteDialog(payload as String, 0)

            else -> activity.adapter.removeAt(payload as Int)
        }
    }
}
