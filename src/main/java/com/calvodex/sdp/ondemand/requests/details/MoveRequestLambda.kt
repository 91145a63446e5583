package com.calvodex.sdp.ondemand.requests.details

import com.calvodex.sdp.ondemand.requests.model.RequestListResponse

// type 0: clears the comment error of the move request dialog; otherwise submits the action input for the shown request.
class MoveRequestLambda(val target: Any, val type: Int) :
	(Any?, Any?) -> Any {
	
	@Suppress("UNCHECKED_CAST")
	override fun invoke(p1: Any?, p2: Any?): Any {
		
		when (type) {
		
			0 -> {
				
				target as MoveRequestDialogFragment
				
				target.binding!!.commentsInputLayout.isErrorEnabled = false
				
				target.binding!!.commentsInputLayout.error = null
				
			}
			
			else -> {
				
				// Unchecked cast: a non-map p2 throws ClassCastException, and a map with other key
				// or value types passes unchecked until an entry is read.
				val inputData = p2 as Map<String, Any?>
				
				target as RequestDetailActivity
				
				val requestDetails =
					target.pagerViewModel.pendingState.value
				
				val requestId =
					requestDetails?.id ?: throw IllegalArgumentException("Request Id cannot be null.")
				
				target.actionsViewModel.performRequestAction(inputData, requestId)
				
			}
			
		}
		
		// Unit is returned because the function type declares a non-null Any result.
		return Unit
		
	}
	
}
