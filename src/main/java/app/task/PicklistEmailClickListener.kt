/*
 * Routes a click on an email picklist row to the bottom sheet, passing the row's itemKey. The
 * holder's field name picks which callback is used.
 */
package app.task

import android.view.View
import com.calvodex.sdp.ondemand.task.adapter.AddTaskPickListAdapter
import com.calvodex.sdp.ondemand.task.bottomsheet.AddTaskPicklistBottomSheet

class PicklistEmailClickListener constructor(
    
    private val emailViewHolder: AddTaskPickListAdapter.EmailBeforeViewHolder,
    private val bottomSheet: AddTaskPicklistBottomSheet,
    private val itemKey: Long
    
) : View.OnClickListener {
    
    override fun onClick(view: View) {
    
        // The field name is read at click time, so a holder rebound to another field gets the
        // matching callback; any other value goes to onEmailBeforeSelected.
        when (emailViewHolder.fieldToBeUpdated == "notify_before_schedule_end") {
        
            true -> {
                
                bottomSheet.onNotifyBeforeSelected(
                    itemKey
                )
                
            }
            
            else -> {
                
                bottomSheet.onEmailBeforeSelected(
                    itemKey
                )
                
            }
            
        }
        
    }
    
}
