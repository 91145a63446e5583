/*
 * Dispatches clicks by type, casting target and extra to what each case needs, so a wrong pairing
 * throws ClassCastException only when clicked. Cases cover submitting the move dialog, reopening a
 * request, opening a calendar event, forwarding a tag and starting a given Intent.
 */
package com.calvodex.sdp.ondemand.requests.details

import android.content.Intent
import android.net.Uri
import android.provider.CalendarContract
import android.view.View
import android.widget.Toast
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.calendarsync.modal.CalendarEventData
import com.calvodex.sdp.ondemand.databinding.DialogMoveRequestBinding
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.utils.hideKeyboard

class RequestDetailClickListener(
	val type: Int,
	val target: Any?,
	val extra: Any?
) :
	View.OnClickListener {
	
	override fun onClick(button: View?) {
		
		when (type) {
		
			0 -> {
				
				target as MoveRequestDialogFragment
				
				val focusedView = target.view?.findFocus()
				
				if (focusedView != null) {
					
					focusedView.hideKeyboard()
					
				}
				
				// Both checks run before returning so that an empty comment and a missing portal
				// each get its own error at once.
				if (target.binding!!.commentsEditText.text.isNullOrEmpty()
					|| target.selectedPortalId == null
				) {
					
					// extra must be this dialog's binding; errors go on it while the text is read
					// from target.binding.
					extra as DialogMoveRequestBinding
					
					if (target.binding!!.commentsEditText.text.isNullOrEmpty()) {
						
						extra.commentsInputLayout.isErrorEnabled = true
						
						extra.commentsInputLayout.error = target.getString(R.string.add_request_empty_error)
						
					}
					
					if (target.selectedPortalId == null) {
						
						extra.portalInputLayout.isErrorEnabled = true
						
						extra.portalInputLayout.error = target.getString(R.string.portal_empty_error)
						
					}
					
					return
					
				}
				
				// A null lookup ends the click silently, with no error shown.
				val selectedPortal = target.findSelectedPortal() ?: return
				
				target.viewModel.moveRequest(
					selectedPortal.name,
					target.requestId,
					target.binding!!.commentsEditText.text.toString()
				)
				
			}
			
			1 -> {
				
				target as RequestDetailActivity
				
				val intent = Intent(target, RequestDetailActivity::class.java)
				
				// extra is the Intent returned to the detail screen; only its request_id is
				// carried into the new one.
				intent.putExtra("request_id", (extra as Intent).getStringExtra("request_id"))
				
				intent.putExtra("is_online_data", true)
				
				target.startActivity(intent)
				
			}
			
			2 -> {
				
				extra as RequestDetailsFragment
				
				val data = target as CalendarEventData? ?: return
				
				val uri: Uri =
					CalendarContract.Events.CONTENT_URI.buildUpon()
						.appendPath(data.eventId.toString())
						.build()
				
				val intent = Intent(Intent.ACTION_VIEW)
					.setData(uri)
				
				// If no app can view the URI, startActivity throws and a short generic error toast
				// is shown instead.
				try {
					
					extra.startActivity(intent)
					
				} catch (e: Exception) {
					
					extra.showToast(extra.getString(R.string.generic_error_desc), Toast.LENGTH_SHORT)
					
				}
				
			}
			
			3 -> {
				
				target as SDPObjectFaFr
				
				extra as RequestTagsAdapter
				
				// A tag without an id is the "create new tag" entry; the sheet tells them apart.
				if (target.id == null) {
					
					extra.onTagCLickListener.onTagClick(target)
					
				} else {
					
					extra.onTagCLickListener.onTagClick(target)
					
				}
				
			}
			
			else -> {
				
				target as RequesterDetailsFragment
				
				target.startActivity(extra as Intent)
				
			}
			
		}
		
	}
	
}
