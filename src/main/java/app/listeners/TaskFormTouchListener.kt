/*
 * Handles touches for two screens, picked by kind, and casts first and second to the types that
 * kind expects. Kind 0 starts dragging a favorites row as soon as a finger goes down. Any other
 * kind treats a lifted finger on a task form field as a request to open a field picker, whose
 * title is built from the field's display value. If the objects passed in do not match the kind,
 * the cast throws a ClassCastException.
 */
package app.listeners

import android.view.MotionEvent
import android.view.View
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.filters.adapter.EditFavoritesAdapter
import com.calvodex.sdp.ondemand.task.activity.AddTaskFormAdapter
import com.calvodex.sdp.ondemand.task.model.TaskFormEntity

class TaskFormTouchListener(
    private val kind: Int,
    private val first: Any,
    private val second: Any,
) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (kind) {
            0 -> {
                // actionMasked strips the pointer index, so only the first finger going down
                // matches. True is returned for every event so that the row keeps getting the rest
                // of the gesture.
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    val adapter = first as EditFavoritesAdapter
                    val viewHolder = second as EditFavoritesAdapter.FavoriteItemViewHolder
                    adapter.touchHelper.startDrag(viewHolder)
                }
                return true
            }
            else -> {
                // Returning false for every event except ACTION_UP lets the view's own touch
                // handling process those events.
                if (event.action != MotionEvent.ACTION_UP) return false
                view.requestFocus()
                val entity = first as TaskFormEntity
                // Keys that start with "udf_fields" open the picker with a key and a title only.
                // Other fields first hide the soft keyboard and also pass a hint built from the
                // same display value.
                val isUdfField = entity.jsonKey.startsWith("udf_fields")
                val value = second as AddTaskFormAdapter
                if (isUdfField) {
                    val jsonKey = entity.jsonKey
                    entity.href
                    val args = arrayOf(entity.displayValue)
                    val data = entity.data as String?
                    value.interaction.openFieldSelection(
                        jsonKey,
                        value.interaction.getString(R.string.add_udf_field, *args),
                    )
                } else {
                    val auxiliaryText = entity.jsonKey
                    val displayText = entity.displayValue
                    // currentFocus can be null when no view holds focus, even after the
                    // requestFocus above, so the keyboard is hidden only for a real view.
                    val currentFocus = value.interaction.currentFocus
                    if (currentFocus != null) {
                        value.interaction.hideKeyboard(currentFocus)
                    }
                    val title = value.interaction.getString(R.string.add_udf_field, displayText)
                    value.interaction.openFieldSelection(
                        auxiliaryText,
                        title,
                        value.interaction.getString(R.string.hint_select_field, displayText),
                    )
                }
                return true
            }
        }
    }
}
