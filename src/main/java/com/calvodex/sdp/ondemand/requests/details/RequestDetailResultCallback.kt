/*
 * Turns activity and permission results into pager view model events or dialogs on
 * RequestDetailActivity, with type choosing how p1 is cast and read. Types 0 to 4 expect an
 * ActivityResult and ignore any result other than RESULT_OK; higher types expect a permission map.
 */
package com.calvodex.sdp.ondemand.requests.details

import android.Manifest
import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.google.android.material.snackbar.Snackbar
import com.calvodex.sdp.ondemand.R

class RequestDetailResultCallback(val activity: RequestDetailActivity, val type: Int) : ActivityResultCallback<Any> {
	
	@Suppress("UNCHECKED_CAST")
	override fun onActivityResult(p1: Any) {
		
		when (type) {
		
			0 -> {
				
				p1 as ActivityResult
				
				val data = p1.data
				
				// Fires only for RESULT_OK with data whose conversation_updated extra is true; a
				// missing extra counts as false.
				if (!((data != null && p1.resultCode == Activity.RESULT_OK) && data.getBooleanExtra("conversation_updated", false))) return
				
				activity.pagerViewModel.conversationUpdateEvent.sendEvent()
				
			}
			
			1 -> {
				
				p1 as ActivityResult
				
				if (p1.resultCode == Activity.RESULT_OK) {
					
					if (p1.data?.getBooleanExtra("refresh_request", false) == true) {
						
						activity.pagerViewModel.requestRefreshEvent.sendEvent()
						
					}
					
				}
				
			}
			
			2 -> {
				
				p1 as ActivityResult
				
				if (p1.resultCode == Activity.RESULT_OK) {
					
					if (p1.data?.getBooleanExtra("refresh_request", false) == true) {
						
						activity.pagerViewModel.requestRefreshEvent.sendEvent()
						
					} else {
						
						// An OK result without refresh_request, including one with no data, still
						// triggers a tab refresh.
						activity.pagerViewModel.tabRefreshEvent.sendEvent()
						
					}
					
				}
				
			}
			
			3 -> {
				
				p1 as ActivityResult
				
				if (p1.resultCode == Activity.RESULT_OK) {
					
					if (p1.data?.getBooleanExtra("refresh_request_details", false) == true) {
						
						activity.pagerViewModel.requestRefreshEvent.sendEvent()
						
					}
					
				}
				
			}
			
			4 -> {
				
				p1 as ActivityResult
				
				val data = p1.data
				
				if (p1.resultCode == Activity.RESULT_OK) {
					
					// The request is marked modified on every OK result, before either branch.
					activity.pagerViewModel.isRequestModified = true
					
					if (data != null && data.hasExtra("can_requester_Reopen_as_new_request") &&
						data.getBooleanExtra("can_requester_Reopen_as_new_request", false)
					) {
						
						// Instead of refreshing, the user is offered a snackbar whose action
						// reopens the request as new, passing this result data on as the source of
						// request_id.
						val duration = activity.snackbarDuration(0)
						
						val snackBar =
							Snackbar.make(
								activity.binding.root,
								activity.getString(R.string.selected_request_closed),
								duration
							)
						
						snackBar.setAction(
							R.string.re_open_as_new_request,
							RequestDetailClickListener(1, activity, data)
						)
						
						snackBar.show()
						
					} else {
						
						activity.pagerViewModel.requestRefreshEvent.sendEvent()
						
					}
					
				}
				
			}
			
			5 -> {
				
				p1 as Map<String, Boolean>
				
				// Both calendar permissions must be granted; a missing key counts as denied.
				if (p1[Manifest.permission.READ_CALENDAR] == true && p1[Manifest.permission.WRITE_CALENDAR] == true) {
					
					activity.showCalendarSyncDialog()
					
				} else {
					
					activity.showMessageDialog()
					
				}
				
			}
			
			else -> {
				
				p1 as Map<String, Boolean>
				
				// With both granted this case shows the error dialog; any denial shows the message
				// dialog, as in case 5.
				if (p1[Manifest.permission.READ_CALENDAR] == true && p1[Manifest.permission.WRITE_CALENDAR] == true) {
					
					activity.showErrorDialog()
					
				} else {
					
					activity.showMessageDialog()
					
				}
				
			}
			
		}
		
	}
	
}
