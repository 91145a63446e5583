/*
 * Builds and shows a popup tooltip describing one share entity next to an anchor view. The
 * constructor inflates the layout and colours and fills it by entity type, then sets up the
 * popup's size, touch behaviour, animation and dismiss listener. Nothing appears until showTooltip
 * is called. That call attaches the content, drops it below the anchor and dims the window behind
 * it. dismissTooltip closes the popup, which fires the listener set up in the constructor.
 */
package com.calvodex.sdp.ondemand.requests.details.share.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.core.view.isVisible
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.databinding.LayoutRequestShareRolesTooltipBinding
import com.calvodex.sdp.ondemand.requests.checklist.view.TooltipDismissListener
import com.calvodex.sdp.ondemand.requests.details.share.RequestShareEntity
import com.calvodex.sdp.ondemand.requests.details.share.RequestShareEntityType
import com.calvodex.sdp.ondemand.utils.SdpImageLoader
import com.calvodex.sdp.ondemand.utils.resolveColor
import com.calvodex.sdp.ondemand.utils.resolveProfileUrl

class RequestShareToolTipView(
    context: Context, private val entity: RequestShareEntity, private val anchor: View
) {

    /**
     * Public and nullable; loadUserProfileImage and showTooltip assert it is non-null, so it must
     * not be cleared before they run.
     */
    @JvmField
    var binding: LayoutRequestShareRolesTooltipBinding? = null

    @JvmField
    val popupWindow = PopupWindow(context)

    init {
        binding = LayoutRequestShareRolesTooltipBinding.inflate(LayoutInflater.from(context))
        val emailId = entity.emailId
        val nameText = entity.entityName
        // The accent bar and role label share one colour per type, for example green for
        // technicians and orange for requesters.
        when (entity.entityType) {

            RequestShareEntityType.TECHNICIANS -> {
                binding?.colorBar?.setBackgroundColor(
                    context.resolveColor(R.color.greenPrimaryColor)
                )
                binding?.roleText?.setTextColor(context.getColor(R.color.greenPrimaryColor))
                binding?.roleText?.text = context.getString(R.string.technician)
                binding?.nameText?.text = nameText
                binding?.tvToolTipRoleEmail?.text = emailId
                loadUserProfileImage()
            }

            RequestShareEntityType.TECHNICIAN_GROUPS -> {
                binding?.colorBar?.setBackgroundColor(context.resolveColor(R.color.iconSecondaryColor))
                binding?.roleText?.setTextColor(context.getColor(R.color.iconSecondaryColor))
                binding?.roleText?.text = context.getString(R.string.technician_group)
                binding?.nameText?.text = nameText
                // The "all technicians" group has no e-mail and uses a fixed icon
                val isAllTechnicians = entity.entityId == "all_technician"
                // An ordinary group keeps the e-mail line and loads the entity's profile image,
                // like a technician.
                binding?.tvToolTipRoleEmail?.isVisible = !isAllTechnicians
                binding?.tvToolTipRoleEmail?.text = emailId
                binding?.sivToolTipUserProfile?.isVisible = true
                if (isAllTechnicians) {
                    binding?.sivToolTipUserProfile?.setImageResource(R.drawable.ic_all_technicians)
                } else {
                    loadUserProfileImage()
                }
            }

            // For requesters the role description takes the e-mail line and is hidden when null or
            // empty; no profile image is shown.
            RequestShareEntityType.REQUESTERS -> {
                val role = entity.roleDescription
                binding?.colorBar?.setBackgroundColor(
                    context.resolveColor(R.color.orangePrimaryLightColor)
                )
                binding?.roleText?.setTextColor(context.getColor(R.color.orangePrimaryLightColor))
                binding?.roleText?.text = context.getString(R.string.requester)
                binding?.nameText?.text = nameText
                binding?.tvToolTipRoleEmail?.text = role
                binding?.tvToolTipRoleEmail?.isVisible = role.isNullOrEmpty().not()
                binding?.sivToolTipUserProfile?.isVisible = false
            }

            else -> {
                // Any other type gets the default theme colour, shows the dot and the organisation
                // category name, and uses the role description like the requester branch.
                val role = entity.roleDescription
                val organizationName = entity.orgRoleCategoryName
                binding?.colorBar?.setBackgroundColor(
                    context.resolveColor(R.color.defaultThemeColor)
                )
                val themeColor = context.getColor(R.color.defaultThemeColor)
                binding?.roleText?.setTextColor(themeColor)
                binding?.tvToolTipRoleCategoryName?.setTextColor(context.getColor(R.color.defaultThemeColor))
                binding?.roleText?.text = context.getString(R.string.default_role)
                binding?.tvToolTipRoleDot?.isVisible = true
                binding?.tvToolTipRoleCategoryName?.isVisible = true
                binding?.tvToolTipRoleCategoryName?.text = organizationName
                binding?.nameText?.text = nameText
                binding?.tvToolTipRoleEmail?.text = role
                binding?.tvToolTipRoleEmail?.isVisible = role.isNullOrEmpty().not()
                binding?.sivToolTipUserProfile?.isVisible = false
            }

        }

        // Wrap-content size lets the popup follow the inflated layout's measured size.
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT

        popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT

        // The popup accepts touches both on its content and outside it.
        popupWindow.isOutsideTouchable = true

        popupWindow.isTouchable = true

        // No background drawable is set, so only the inflated layout is drawn.
        popupWindow.setBackgroundDrawable(null)

        // The style animation is used, and both transitions are set to null.
        popupWindow.animationStyle = R.style.AppTheme_PopupWindow_Animation

        popupWindow.enterTransition = null

        popupWindow.exitTransition = null

        // The listener receives this tooltip, so it can act on it when the popup closes by any
        // means.
        popupWindow.setOnDismissListener(TooltipDismissListener(this, 1))
    }

    /**
     * The profile URL is resolved first; the placeholder shows while the image loads or if it
     * fails.
     */
    fun loadUserProfileImage() {

        val loadProfile = entity.profileUrl.resolveProfileUrl()

        binding!!.sivToolTipUserProfile.let { profileImage ->
            SdpImageLoader.loadImage(loadProfile, profileImage, placeHolder = R.drawable.ic_user_placeholder)
        }
    }

    /**
     * Setting the content view here, not in the constructor, lets each call show the same inflated
     * layout.
     */
    fun showTooltip() {

        val location = IntArray(2)

        anchor.getLocationOnScreen(location)

        binding!!.let { binding ->

            popupWindow.contentView = binding.root

            popupWindow.showAsDropDown(anchor)

            // This must come after showAsDropDown. Only then is the content attached to the popup
            // window, and its root view carries WindowManager.LayoutParams for the cast below.
            val container = popupWindow.contentView.rootView

            val windowManager =
                popupWindow.contentView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

            val p = container.layoutParams as WindowManager.LayoutParams

            // Dim the content behind the tooltip
            p.flags = p.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND

            // On a scale from 0 (no dimming) to 1 (fully dark), 0.3 darkens the screen behind the
            // tooltip a little.
            p.dimAmount = .3f

            // The new flags and dim amount take effect only when the changed params are pushed
            // back to the window manager.
            windowManager.updateViewLayout(container, p)

        }
    }

    /**
     * Dismissing triggers the dismiss listener set up in the constructor.
     */
    fun dismissTooltip() {
        popupWindow.dismiss()
    }
}
