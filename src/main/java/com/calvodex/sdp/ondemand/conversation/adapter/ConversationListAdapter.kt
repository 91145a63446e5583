/*
 * Binds a list of conversation entries to a RecyclerView, picking one of three card layouts from
 * each entry's conversation type. Rows start collapsed. Tapping a row toggles its position in
 * expandedList, tells the listener when the row expands, and rebinds it. On rebind, the model's
 * networkStatus decides what shows: a spinner, an error panel with a retry or login button, or the
 * full HTML body in a WebView with action icons. setList fills the rows and refreshItem redraws
 * one. Every user action goes out through the single IOnConversationClicked listener passed to the
 * constructor.
 */
package com.calvodex.sdp.ondemand.conversation.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.apiservice.ConversationNetworkState
import com.calvodex.sdp.ondemand.apiservice.ConversationStatus
import com.calvodex.sdp.ondemand.conversation.model.SDPConversationModel
import com.calvodex.sdp.ondemand.databinding.ListItemConversationBinding
import com.calvodex.sdp.ondemand.databinding.ListItemNotesBinding
import com.calvodex.sdp.ondemand.databinding.ListItemSystemNotificationBinding
import com.calvodex.sdp.ondemand.utils.SDPUtil
import com.calvodex.sdp.ondemand.utils.SDPWebViewClient

/**
 * The adapter owns the row list and the set of expanded positions. Each bind reads a row's
 * SDPConversationModel to choose which panels show and which callbacks its views fire.
 */
class ConversationListAdapter(iOnConversationClicked: IOnConversationClicked, openTop: Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows are held as Any, so the list can carry entries of any type; getItemViewType maps
     * anything that is not an SDPConversationModel to type 1.
     */
    val items = ArrayList<Any>()
    /**
     * Positions of expanded rows. A position is added only after a contains check, so each one
     * appears at most once. Keys are row positions, not models, and setList does not touch this
     * list.
     */
    val expandedList = ArrayList<Int>()
    /**
     * The listener is captured once from the constructor, and every click handler bound in
     * onBindViewHolder calls into it.
     */
    val clickListener = iOnConversationClicked

    // View types: 0 conversation, 1 other item, 2 notes, 3 system notification
    override fun getItemViewType(position: Int): Int {
        // Types are matched as exact strings, and only two spellings of notes are accepted. For
        // example, "notes" or "NOTES" gives 2 and "RESEND" gives 0, while "Notes" or any unlisted
        // type falls through to 3.
        return when (items[position]) {
            is SDPConversationModel -> {
                // The when branch has already checked the row's type, so this cast cannot fail.
                val model = items[position] as SDPConversationModel
                if (model.conversation.type == "NOTES" || model.conversation.type == "notes") 2
                else if (model.conversation.type == "CONVERSATION" ||
                    model.conversation.type == "RESEND" ||
                    model.conversation.type == "REQREPLY" ||
                    model.conversation.type == "REQFORWARD" ||
                    model.conversation.type == "user_notifications"
                ) 0
                else 3
            }

            else -> 1
        }
    }

    override fun getItemCount() = items.size

    /**
     * Replaces the rows with the given list; the caller notifies the change itself.
     */
    fun refreshItem(position: Int) {
        // Rebinds only the row at this position, so a change to that model's status or details
        // shows without redrawing the rest of the list.
        notifyItemChanged(position)
    }

    /**
     * Clears and refills items without calling any notify method, so the caller has to notify the
     * RecyclerView afterwards. An empty list leaves the adapter with zero rows.
     */
    fun setList(list: List<Any>) {
        items.clear()
        items.addAll(list)
    }

    /**
     * Type 0 gets the conversation card and 2 the notes card. Every other value, including 1, gets
     * the system notification card.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (type) {

            0 -> {
                // Inflates without attaching to the parent, since RecyclerView adds the item view
                // itself, then binds the generated binding class to that view.
                val binding = ListItemConversationBinding.bind(
                    inflater.inflate(
                        R.layout.list_item_conversation, parent, false
                    )
                )
                ConversationViewHolder(
                    binding
                )
            }

            2 -> {
                val binding = ListItemNotesBinding.bind(
                    inflater.inflate(
                        R.layout.list_item_notes, parent, false
                    )
                )
                return NotesViewHolder(
                    binding
                )
            }


            else -> {
                // The binding's own inflate has the same effect as the inflate-then-bind steps
                // used for the other two layouts.
                val binding = ListItemSystemNotificationBinding.inflate(inflater, parent, false)
                SystemNotificationViewHolder(binding)
            }
        }
    }

    /**
     * Dispatches on the holder class, not on the view type, and each branch casts the row to
     * SDPConversationModel. Holders are recycled, so every branch reassigns each visibility and
     * click listener it uses instead of relying on what a previous row left behind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val context = holder.itemView.context

        if (holder is ConversationViewHolder) {
            val model = items[position] as SDPConversationModel
            val onClickListener = clickListener
            val item = model.conversation
            val showToRequester = item.showToRequester
            val binding = holder.binding
            // Shows the agent label when showToRequester is true and the requester label
            // otherwise. The creator's name and created time fill the other two header lines.
            binding.subjectText.text =
                if (showToRequester) holder.getString(R.string.sdp_list_conversation_agent) else holder.getString(
                    R.string.sdp_list_conversation_requester
                )
            binding.statusText.text = item.createdBy.name
            binding.dateText.text = item.createdTime.value

            // Here the expanded state is looked up with the holder's adapter position at bind
            // time. The expand click handler further down reads the position again when tapped.
            val adapterPosition = holder.adapterPosition
            val isExpanded = expandedList.contains(adapterPosition)
            val btnReply = binding.replyButton
            val layNetworkLabel = binding.emptyMessage
            val networkLoader = binding.loadingConversationProgressBar
            val layManageEmail = binding.layManageEmail
            val layEmailBody = binding.footerLayout
            val coordinatorLayout = binding.coordinatorLayout

            // Each status branch below sets all six of these: loader, email body, attachment area,
            // action bar, error panel and button. A new branch must set all of them too, or a
            // recycled row keeps the visibility of whatever row it showed before.
            val commentNetworkLayout = layNetworkLabel.root
            if (isExpanded) {
                when (model.networkStatus.status) {
                    // While details load, only the spinner shows. The attachment area is INVISIBLE
                    // rather than GONE, so it keeps its space in the layout.
                    ConversationStatus.RUNNING -> {
                        networkLoader.visibility = View.VISIBLE
                        layEmailBody.visibility = View.GONE
                        coordinatorLayout.visibility = View.INVISIBLE
                        layManageEmail.visibility = View.GONE
                        commentNetworkLayout.visibility = View.GONE
                        btnReply.visibility = View.GONE
                    }

                    ConversationStatus.SUCCESS -> {
                        // Tooltips are set again on each successful bind, because the holder may
                        // have come from another row.
                        val emailTooltip = context.getString(R.string.sdp_conversation_emailagent)
                        ViewCompat.setTooltipText(binding.ivReply, emailTooltip)

                        val chatTooltip = context.getString(R.string.sdp_chat_option)
                        ViewCompat.setTooltipText(binding.ivReplyAll, chatTooltip)

                        val callTooltip = context.getString(R.string.sdp_conv_call)
                        ViewCompat.setTooltipText(binding.ivForward, callTooltip)

                        val moreTooltip = context.getString(R.string.sdp_conv_more)
                        ViewCompat.setTooltipText(binding.ivResend, moreTooltip)

                        val deleteTooltip = context.getString(R.string.sdp_conv_delete_item)
                        ViewCompat.setTooltipText(binding.ivDelete, deleteTooltip)

                        layEmailBody.visibility = View.VISIBLE
                        commentNetworkLayout.visibility = View.GONE
                        btnReply.visibility = View.GONE
                        networkLoader.visibility = View.GONE
                        // Each action icon shows only when its detail flag is exactly true, so a
                        // null conversationDetail hides all five.
                        binding.ivForward.visibility =
                            if (model.conversationDetail?.isForwardAllowed == true) View.VISIBLE else View.GONE
                        binding.ivReply.visibility =
                            if (model.conversationDetail?.isReplyAllowed == true) View.VISIBLE else View.GONE
                        binding.ivReplyAll.visibility =
                            if (model.conversationDetail?.isReplyAllAllowed == true) View.VISIBLE else View.GONE
                        binding.ivResend.visibility =
                            if (model.conversationDetail?.isResendAllowed == true) View.VISIBLE else View.GONE
                        binding.ivDelete.visibility =
                            if (model.conversationDetail?.isDeleteAllowed == true) View.VISIBLE else View.GONE
                        // These checks read the icons' visibility set just above, so they must
                        // come after those lines. The divider and the manage bar show when at
                        // least one icon is visible. With only reply allowed both show; with no
                        // flag true both are GONE.
                        binding.divider.visibility =
                            if (binding.ivForward.isVisible || binding.ivReply.isVisible || binding.ivResend.isVisible || binding.ivReplyAll.isVisible || binding.ivDelete.isVisible) View.VISIBLE else View.GONE
                        layManageEmail.visibility =
                            if (binding.ivForward.isVisible || binding.ivReply.isVisible || binding.ivResend.isVisible || binding.ivReplyAll.isVisible || binding.ivDelete.isVisible) View.VISIBLE else View.GONE
                        coordinatorLayout.visibility =
                            if (model.conversationDetail?.hasAttachments == true) View.VISIBLE else View.INVISIBLE
                        if (model.conversationDetail?.hasAttachments == true) {
                            // When hasAttachments is true but the attachments list is null, the
                            // count falls back to 0 before it is formatted for the badge.
                            val itemAttachmentCount = model.conversationDetail?.attachments?.size ?: 0

                            binding.titleText.text = SDPUtil.formatBadgeCount(itemAttachmentCount)
                        }
                        // Builds the HTML body in order. First comes the encoded subject and two
                        // line breaks. Then To, Cc and Bcc lines are added, each only when its
                        // list is non-null and each joined with ", ", so a To list of x and y
                        // gives "To: x, y<br/>". The description is appended last, after one more
                        // break, as it is, so its own markup renders.
                        val subject = model.conversationDetail?.subject ?: ""
                        val to = model.conversationDetail?.to?.joinToString()
                        val cc = model.conversationDetail?.cc?.joinToString()
                        val bcc = model.conversationDetail?.bcc?.joinToString()
                        val description = model.conversationDetail?.description ?: ""
                        val stringBuilder = StringBuilder()
                        stringBuilder.append(TextUtils.htmlEncode(subject) + "<br/><br/>")
                        to?.let { stringBuilder.append("To: ${TextUtils.htmlEncode(it)}<br/>") }
                        cc?.let { stringBuilder.append("Cc: ${TextUtils.htmlEncode(it)}<br/>") }
                        bcc?.let { stringBuilder.append("Bcc: ${TextUtils.htmlEncode(it)}<br/>") }
                        stringBuilder.append("<br/>$description")

                        // A new SDPWebViewClient is set on every bind, before configureWebView is
                        // applied to the same view.
                        val myWebViewClient = SDPWebViewClient()
                        binding.webView.webViewClient = myWebViewClient
                        SDPUtil.configureWebView(binding.webView)
                        // The string resource is used as a format template, filled with the domain
                        // URL first and the built body second.
                        val css = holder.getString(R.string.sdp_web_view_css)
                        val viewData = String.format(
                            css,
                            AppDelegate.getInstance().getDomainUrl(),
                            stringBuilder.toString()
                        )
                        // The page loads with a null base URL, so the domain URL reaches the page
                        // only through the formatted template.
                        binding.webView.loadDataWithBaseURL(null, viewData, "text/html", "UTF-8", null)
                        // A long press hands the built fragment, tags included, to onCopyContent.
                        // Returning true consumes the long click.
                        binding.webView.setOnLongClickListener {
                            onClickListener.onCopyContent(stringBuilder.toString())
                            true
                        }

                        // These action callbacks receive the whole model, so the receiver needs no
                        // position for them.
                        binding.ivReply.setOnClickListener {
                            onClickListener.onReplyClicked(model)
                        }
                        binding.ivForward.setOnClickListener {
                            onClickListener.onForwardClicked(model)
                        }
                        binding.ivResend.setOnClickListener {
                            onClickListener.onResendClicked(model)
                        }
                        binding.ivReplyAll.setOnClickListener {
                            onClickListener.onReplyAllClicked(model)
                        }
                        binding.ivDelete.setOnClickListener {
                            onClickListener.onDeleteClicked(model)
                        }

                    }

                    // A row that is expanded but has no load started shows nothing but its header.
                    ConversationStatus.NOT_LOADED -> {
                        commentNetworkLayout.visibility = View.GONE
                        layEmailBody.visibility = View.GONE
                        networkLoader.visibility = View.GONE
                        coordinatorLayout.visibility = View.INVISIBLE
                        layManageEmail.visibility = View.GONE
                        btnReply.visibility = View.GONE
                    }

                    else -> {
                        // This branch covers every status not matched above, including LOGOUT. The
                        // panel takes its icon and message from networkStatus, and the button
                        // becomes a login or retry action.
                        commentNetworkLayout.visibility = View.VISIBLE
                        networkLoader.visibility = View.GONE
                        layEmailBody.visibility = View.GONE
                        coordinatorLayout.visibility = View.INVISIBLE
                        layManageEmail.visibility = View.GONE
                        btnReply.visibility = View.VISIBLE
                        val drawable = model.networkStatus.imageRes
                        layNetworkLabel.icon.setImageResource(drawable)
                        val network = model.networkStatus.message
                        layNetworkLabel.message.text = network
                        // LOGOUT changes only the button label. Both labels call onRetryClicked
                        // with the same arguments, so the two cases differ only in text here.
                        if (model.networkStatus.status == ConversationStatus.LOGOUT) {
                            btnReply.text = context.getString(R.string.sdp_login_again)
                            btnReply.setOnClickListener {
                                // LOGOUT reads the holder's position when tapped, as does the
                                // retry branch below.
                                onClickListener.onRetryClicked(holder.adapterPosition, model)
                            }
                        } else {
                            btnReply.text = context.getString(R.string.sdp_sdp_network_retry)
                            btnReply.setOnClickListener {
                                // The position is read when the button is tapped, so this reports
                                // the row's current place in the list.
                                onClickListener.onRetryClicked(holder.adapterPosition, model)
                            }
                        }
                    }
                }
            } else {
                // A collapsed row still shows the spinner while its status is RUNNING, so a load
                // started by expanding stays visible after the row is collapsed.
                networkLoader.visibility = if (model.networkStatus.status == ConversationStatus.RUNNING)
                    View.VISIBLE else View.GONE
                layEmailBody.visibility = View.GONE
                commentNetworkLayout.visibility = View.GONE
                btnReply.visibility = View.GONE
                // This compares the whole networkStatus with ConversationNetworkState.SUCCESS, not
                // its status field. Only when they are equal does a collapsed row show the
                // attachment area and its badge.
                if (model.networkStatus == ConversationNetworkState.SUCCESS) {
                    coordinatorLayout.visibility =
                        if (model.conversationDetail?.hasAttachments == true) View.VISIBLE else View.INVISIBLE
                    if (model.conversationDetail?.hasAttachments == true) {
                        val attachmentCount = model.conversationDetail?.attachments?.size ?: 0
                        binding.titleText.text = SDPUtil.formatBadgeCount(attachmentCount)
                    }
                } else coordinatorLayout.visibility = View.INVISIBLE
                layManageEmail.visibility = View.GONE
            }
            // The attachment and expand handlers are set for every status, outside the expanded
            // branch.
            coordinatorLayout.setOnClickListener {
                onClickListener.onAttachmentClicked(model)
            }
            // Reads the position at tap time. Tapping collapsed row 4 adds 4 and calls
            // onExpandClicked(4, model). Tapping again removes 4 without a callback. Either way
            // notifyItemChanged rebinds the row, so the status branches above run again.
            binding.contentLayout.setOnClickListener {
                val clickedPosition = holder.adapterPosition
                if (expandedList.contains(clickedPosition)) {
                    expandedList.remove(clickedPosition)
                } else {
                    expandedList.add(clickedPosition)
                    onClickListener.onExpandClicked(clickedPosition, model)
                }
                notifyItemChanged(clickedPosition)
            }

            val itemView = holder.itemView
            // The content descriptions restate the header through their own strings, so screen
            // readers announce the role, the author and the date.
            binding.subjectText.contentDescription = itemView.context.getString(
                if (showToRequester) R.string.sdp_list_conversation_agent_cd else R.string.sdp_list_conversation_requester_cd
            )
            binding.statusText.contentDescription =
                itemView.context.getString(R.string.sdp_conversation_title_cd, item.createdBy.name)
            binding.dateText.contentDescription =
                itemView.context.getString(R.string.sdp_date_cd, item.createdTime.value)
        } else if (holder is NotesViewHolder) {
            // Notes rows follow the same pattern with their own layout. They read notesDetail
            // instead of conversationDetail and offer only edit and delete.
            val model = items[position] as SDPConversationModel
            val onClickListener = clickListener
            val item = model.conversation
            val showToRequester = item.showToRequester
            val binding = holder.binding
            binding.dateText.text =
                if (showToRequester) holder.getString(R.string.sdp_list_conversation_agent) else holder.getString(
                    R.string.sdp_list_conversation_requester
                )
            binding.bodyText.text = item.createdBy.name
            binding.titleText.text = item.createdTime.value

            // Unlike the conversation branch, expansion here is keyed on the position passed to
            // this bind call.
            val isExpanded = expandedList.contains(position)

            val layEmailBody = binding.footerLayout
            val layManageEmail = binding.layNotesManage
            val btnReply = binding.replyButton
            val layNetworkLabel = binding.emptyMessage
            val networkLoader = binding.loadingNotesProgressBar
            val commentNetworkLayout = layNetworkLabel.root
            if (isExpanded) {
                when (model.networkStatus.status) {
                    ConversationStatus.RUNNING -> {
                        networkLoader.visibility = View.VISIBLE
                        layEmailBody.visibility = View.GONE
                        layManageEmail.visibility = View.GONE
                        commentNetworkLayout.visibility = View.GONE
                        btnReply.visibility = View.GONE
                    }

                    ConversationStatus.SUCCESS -> {
                        layEmailBody.visibility = View.VISIBLE
                        commentNetworkLayout.visibility = View.GONE
                        btnReply.visibility = View.GONE
                        // Edit and delete show only when notesDetail has the flag set to true. A
                        // null notesDetail hides both, and then the divider and the manage bar are
                        // hidden too.
                        val itemEditAllowed = model.notesDetail?.isEditAllowed
                        val itemDeleteAllowed = model.notesDetail?.isDeleteAllowed
                        binding.ivEdit.visibility =
                            if (itemEditAllowed == true) View.VISIBLE else View.GONE
                        binding.ivDelete.visibility =
                            if (itemDeleteAllowed == true) View.VISIBLE else View.GONE

                        binding.divider.visibility =
                            if (binding.ivEdit.isVisible || binding.ivDelete.isVisible) View.VISIBLE else View.GONE
                        layManageEmail.visibility =
                            if (binding.ivEdit.isVisible || binding.ivDelete.isVisible) View.VISIBLE else View.GONE

                        networkLoader.visibility = View.GONE

                        // The notes page is the template filled with the domain URL and the notes
                        // description alone, with no subject or recipient lines.
                        val myWebViewClient = SDPWebViewClient()
                        binding.webView.webViewClient = myWebViewClient
                        SDPUtil.configureWebView(binding.webView)
                        val css = holder.getString(R.string.sdp_web_view_css)
                        val viewData = String.format(
                            css,
                            AppDelegate.getInstance().getDomainUrl(),
                            model.notesDetail?.description
                        )
                        binding.webView.loadDataWithBaseURL(null, viewData, "text/html", "UTF-8", null)
                        binding.webView.setOnLongClickListener {
                            // A long press copies only the description, or an empty string when
                            // notesDetail is null.
                            onClickListener.onCopyContent(model.notesDetail?.description ?: "")
                            true
                        }

                    }

                    ConversationStatus.NOT_LOADED -> {
                        commentNetworkLayout.visibility = View.GONE
                        layEmailBody.visibility = View.GONE
                        networkLoader.visibility = View.GONE
                        layManageEmail.visibility = View.GONE
                        btnReply.visibility = View.GONE
                    }

                    else -> {
                        commentNetworkLayout.visibility = View.VISIBLE
                        layEmailBody.visibility = View.GONE
                        layManageEmail.visibility = View.GONE
                        btnReply.visibility = View.VISIBLE
                        networkLoader.visibility = View.GONE
                        val drawable = model.networkStatus.imageRes
                        layNetworkLabel.icon.setImageResource(drawable)
                        val network = model.networkStatus.message
                        layNetworkLabel.message.text = network
                        // Login and retry both call onRetryClicked. The login handler reads the
                        // holder's position on tap, while the retry handler passes the position
                        // captured at bind.
                        if (model.networkStatus.status == ConversationStatus.LOGOUT) {
                            btnReply.text = context.getString(R.string.sdp_login_again)
                            btnReply.setOnClickListener {
                                onClickListener.onRetryClicked(holder.adapterPosition, model)
                            }
                        } else {
                            btnReply.text = context.getString(R.string.sdp_sdp_network_retry)
                            btnReply.setOnClickListener {
                                onClickListener.onRetryClicked(position, model)
                            }
                        }
                    }
                }

            } else {
                // A collapsed note shows at most the spinner, since the notes layout has no
                // attachment area.
                layEmailBody.visibility = View.GONE
                networkLoader.visibility = if (model.networkStatus.status == ConversationStatus.RUNNING)
                    View.VISIBLE else View.GONE
                layManageEmail.visibility = View.GONE
                commentNetworkLayout.visibility = View.GONE
                btnReply.visibility = View.GONE
            }

            // Tooltips and the edit and delete handlers are set on every bind, whatever the
            // status. A GONE icon cannot be tapped, so visibility alone decides whether these
            // handlers can fire.
            val editTooltip = holder.getString(R.string.sdp_details_edit)
            ViewCompat.setTooltipText(binding.ivEdit, editTooltip)

            val deleteTooltip = holder.getString(R.string.sdp_conv_delete_item)
            ViewCompat.setTooltipText(binding.ivDelete, deleteTooltip)

            binding.ivEdit.setOnClickListener {
                onClickListener.onEditClicked(model)
            }
            binding.ivDelete.setOnClickListener {
                onClickListener.onDeleteClicked(model)
            }

            // The whole card toggles expansion using the bound position. Tapping collapsed row 2
            // adds 2 and fires onExpandClicked(2, model); tapping again removes 2. In both cases
            // notifyItemChanged(2) rebinds the row.
            holder.itemView.setOnClickListener {
                if (expandedList.contains(position)) {
                    expandedList.remove(position)
                } else {
                    expandedList.add(position)
                    onClickListener.onExpandClicked(position, model)
                }
                notifyItemChanged(position)
            }

            val itemView = holder.itemView
            // Notes use their own agent and requester description strings, not the conversation
            // ones.
            binding.dateText.contentDescription = itemView.context.getString(
                if (showToRequester) R.string.sdp_list_notes_agent_cd else R.string.sdp_list_notes_requester_cd
            )
            binding.bodyText.contentDescription =
                itemView.context.getString(R.string.sdp_conversation_title_cd, item.createdBy.name)
            binding.titleText.contentDescription =
                itemView.context.getString(R.string.sdp_date_cd, item.createdTime.value)
        } else if (holder is SystemNotificationViewHolder) {
            // System notification rows combine the conversation actions and attachment area with
            // their own view ids. Expansion here is again keyed on the position passed to this
            // bind.
            val model = items[position] as SDPConversationModel
            val onClickListener = clickListener
            val item = model.conversation
            val showToRequester = item.showToRequester
            val binding = holder.binding
            binding.dateText.text =
                if (showToRequester) holder.getString(R.string.sdp_list_conversation_agent) else holder.getString(
                    R.string.sdp_list_conversation_requester
                )
            binding.detailText.text = item.createdBy.name
            binding.subtitleText.text = item.createdTime.value

            val isExpanded = expandedList.contains(position)

            val btnReply = binding.button
            val layNetworkLabel = binding.emptyMessage
            val networkLoader = binding.sysNotificationProgressBar
            val commentNetworkLayout = layNetworkLabel.root
            val headerLayout = binding.layManageEmailNotification
            val footerLayout = binding.footerContainer
            val coordinatorLayout = binding.coordinatorLayout

            if (isExpanded) {
                when (model.networkStatus.status) {
                    ConversationStatus.RUNNING -> {
                        networkLoader.visibility = View.VISIBLE
                        footerLayout.visibility = View.GONE
                        headerLayout.visibility = View.GONE
                        commentNetworkLayout.visibility = View.GONE
                        btnReply.visibility = View.GONE
                        coordinatorLayout.visibility = View.INVISIBLE
                    }

                    ConversationStatus.SUCCESS -> {
                        footerLayout.visibility = View.VISIBLE
                        commentNetworkLayout.visibility = View.GONE
                        btnReply.visibility = View.GONE
                        networkLoader.visibility = View.GONE
                        coordinatorLayout.visibility =
                            if (model.conversationDetail?.hasAttachments == true) View.VISIBLE else View.INVISIBLE
                        // Each of the five icons shows only when its conversationDetail flag is
                        // true. The divider and header bar below show when any of the five does.
                        val forwardAllowed = model.conversationDetail?.isForwardAllowed
                        binding.ivSysNotifyForward.visibility =
                            if (forwardAllowed == true) View.VISIBLE else View.GONE
                        val replyAllowed = model.conversationDetail?.isReplyAllowed
                        binding.ivSysNotifyReply.visibility =
                            if (replyAllowed == true) View.VISIBLE else View.GONE
                        val replyAllAllowed = model.conversationDetail?.isReplyAllAllowed
                        binding.ivSysNotifyReplyAll.visibility =
                            if (replyAllAllowed == true) View.VISIBLE else View.GONE
                        val resendAllowed = model.conversationDetail?.isResendAllowed
                        binding.ivSysNotifyResend.visibility =
                            if (resendAllowed == true) View.VISIBLE else View.GONE
                        val deleteAllowed = model.conversationDetail?.isDeleteAllowed
                        binding.ivSysNotifyDelete.visibility =
                            if (deleteAllowed == true) View.VISIBLE else View.GONE

                        binding.divider.visibility =
                            if (binding.ivSysNotifyForward.isVisible || binding.ivSysNotifyReply.isVisible || binding.ivSysNotifyResend.isVisible || binding.ivSysNotifyReplyAll.isVisible || binding.ivSysNotifyDelete.isVisible) View.VISIBLE else View.GONE
                        headerLayout.visibility =
                            if (binding.ivSysNotifyForward.isVisible || binding.ivSysNotifyReply.isVisible || binding.ivSysNotifyResend.isVisible || binding.ivSysNotifyReplyAll.isVisible || binding.ivSysNotifyDelete.isVisible) View.VISIBLE else View.GONE

                        // These tooltips mirror the conversation row's: each icon gets the same
                        // string as its counterpart there.
                        val itemView = holder.itemView
                        val replyTooltip = itemView.context.getString(R.string.sdp_conversation_emailagent)
                        ViewCompat.setTooltipText(binding.ivSysNotifyReply, replyTooltip)

                        val shareTooltip = itemView.context.getString(R.string.sdp_chat_option)
                        ViewCompat.setTooltipText(binding.ivSysNotifyReplyAll, shareTooltip)

                        val forwardTooltip = itemView.context.getString(R.string.sdp_conv_call)
                        ViewCompat.setTooltipText(binding.ivSysNotifyForward, forwardTooltip)

                        val moreTooltip = itemView.context.getString(R.string.sdp_conv_more)
                        ViewCompat.setTooltipText(binding.ivSysNotifyResend, moreTooltip)

                        val deleteTooltip = itemView.context.getString(R.string.sdp_conv_delete_item)
                        ViewCompat.setTooltipText(binding.ivSysNotifyDelete, deleteTooltip)
                        // Here the attachment count is shown through toString, without the badge
                        // formatting used for conversation rows.
                        if (model.conversationDetail?.hasAttachments == true) {
                            val attachmentCount = model.conversationDetail?.attachments?.size
                            binding.titleText.text = attachmentCount.toString()
                        }

                        // The body is the template filled with the domain URL and the detail
                        // description alone; no subject or recipient lines are added.
                        val myWebViewClient = SDPWebViewClient()
                        binding.webView.webViewClient = myWebViewClient
                        SDPUtil.configureWebView(binding.webView)
                        val css = holder.getString(R.string.sdp_web_view_css)
                        val viewData = String.format(
                            css,
                            AppDelegate.getInstance().getDomainUrl(),
                            model.conversationDetail?.description
                        )
                        binding.webView.loadDataWithBaseURL(null, viewData, "text/html", "UTF-8", null)
                        binding.webView.setOnLongClickListener {
                            // A long press copies the description, or an empty string when
                            // conversationDetail is null.
                            onClickListener.onCopyContent(model.conversationDetail?.description ?: "")
                            true
                        }

                        binding.ivSysNotifyForward.setOnClickListener {
                            onClickListener.onForwardClicked(model)
                        }
                        binding.ivSysNotifyReply.setOnClickListener {
                            onClickListener.onReplyClicked(model)
                        }
                        binding.ivSysNotifyReplyAll.setOnClickListener {
                            onClickListener.onReplyAllClicked(model)
                        }
                        binding.ivSysNotifyResend.setOnClickListener {
                            onClickListener.onResendClicked(model)
                        }
                        binding.ivSysNotifyDelete.setOnClickListener {
                            onClickListener.onDeleteClicked(model)
                        }
                    }

                    // Nothing has loaded yet, so only the header stays visible and the attachment
                    // area keeps its space while hidden.
                    ConversationStatus.NOT_LOADED -> {
                        commentNetworkLayout.visibility = View.GONE
                        footerLayout.visibility = View.GONE
                        networkLoader.visibility = View.GONE
                        coordinatorLayout.visibility = View.INVISIBLE
                        headerLayout.visibility = View.GONE
                        btnReply.visibility = View.GONE
                    }

                    else -> {
                        // Error handling matches the other row types. The icon and message come
                        // from networkStatus, LOGOUT switches the label to the login prompt, and
                        // both labels call onRetryClicked.
                        commentNetworkLayout.visibility = View.VISIBLE
                        networkLoader.visibility = View.GONE
                        footerLayout.visibility = View.GONE
                        headerLayout.visibility = View.GONE
                        btnReply.visibility = View.VISIBLE
                        val drawable = model.networkStatus.imageRes
                        layNetworkLabel.icon.setImageResource(drawable)
                        val network = model.networkStatus.message
                        layNetworkLabel.message.text = network
                        coordinatorLayout.visibility = View.INVISIBLE
                        if (model.networkStatus.status == ConversationStatus.LOGOUT) {
                            btnReply.text = context.getString(R.string.sdp_login_again)
                            btnReply.setOnClickListener {
                                onClickListener.onRetryClicked(holder.adapterPosition, model)
                            }
                        } else {
                            btnReply.text = context.getString(R.string.sdp_sdp_network_retry)
                            btnReply.setOnClickListener {
                                onClickListener.onRetryClicked(position, model)
                            }
                        }
                    }
                }

            } else {
                // A collapsed row keeps the spinner during RUNNING. It shows the attachment area
                // only when networkStatus equals ConversationNetworkState.SUCCESS and
                // hasAttachments is true.
                footerLayout.visibility = View.GONE
                headerLayout.visibility = View.GONE
                networkLoader.visibility = if (model.networkStatus.status == ConversationStatus.RUNNING)
                    View.VISIBLE else View.GONE
                commentNetworkLayout.visibility = View.GONE
                btnReply.visibility = View.GONE
                if (model.networkStatus == ConversationNetworkState.SUCCESS) {
                    coordinatorLayout.visibility =
                        if (model.conversationDetail?.hasAttachments == true) View.VISIBLE else View.INVISIBLE
                    if (model.conversationDetail?.hasAttachments == true) {
                        val attachmentCount = model.conversationDetail?.attachments?.size
                        binding.titleText.text = attachmentCount.toString()
                    }
                } else coordinatorLayout.visibility = View.INVISIBLE
            }
            // The attachment handler passes the model, so the receiver reads the attachments from
            // conversationDetail itself.
            coordinatorLayout.setOnClickListener {
                onClickListener.onAttachmentClicked(model)
            }
            // The relativeLayout toggles expansion with the same add-or-remove, callback and
            // notify steps as the notes card.
            binding.relativeLayout.setOnClickListener {
                if (expandedList.contains(position)) {
                    expandedList.remove(position)
                } else {
                    expandedList.add(position)
                    onClickListener.onExpandClicked(position, model)
                }
                notifyItemChanged(position)
            }

            val itemView = holder.itemView
            // The content descriptions use the notification-specific agent and requester strings,
            // with the shared title and date strings.
            binding.dateText.contentDescription = itemView.context.getString(
                if (showToRequester) R.string.sdp_list_notification_agent_cd else R.string.sdp_list_notification_requester_cd
            )
            binding.detailText.contentDescription =
                itemView.context.getString(R.string.sdp_conversation_title_cd, item.createdBy.name)
            binding.subtitleText.contentDescription =
                itemView.context.getString(R.string.sdp_date_cd, item.createdTime.value)
        }
    }

    /**
     * Each holder exposes its generated binding, so onBindViewHolder reaches views by id.
     * getString resolves resources through the item view's context.
     */
    class ConversationViewHolder(val binding: ListItemConversationBinding) :
        RecyclerView.ViewHolder(binding.rootCard) {

        fun getString(res: Int): String = itemView.context.getString(res)
    }

    class NotesViewHolder(val binding: ListItemNotesBinding) :
        RecyclerView.ViewHolder(binding.rootCard) {

        fun getString(res: Int): String = itemView.context.getString(res)
    }

    /**
     * Its root is the binding's card view, where the other two holders use rootCard.
     */
    class SystemNotificationViewHolder(val binding: ListItemSystemNotificationBinding) :
        RecyclerView.ViewHolder(binding.card) {

        fun getString(res: Int): String = itemView.context.getString(res)
    }

    /**
     * These are the callbacks the adapter fires on taps. Action callbacks receive the row's model,
     * and expand and retry also receive a position, so the receiver can redraw that row through
     * refreshItem.
     */
    interface IOnConversationClicked {
        /**
         * Conversation rows pass the built HTML fragment, while notes and system notifications
         * pass only the description.
         */
        fun onCopyContent(content: String)
        fun onAttachmentClicked(model: SDPConversationModel)
        fun onForwardClicked(model: SDPConversationModel)
        /**
         * Fired only when a row goes from collapsed to expanded, never on collapse.
         */
        fun onExpandClicked(position: Int, model: SDPConversationModel)
        fun onReplyClicked(model: SDPConversationModel)
        fun onReplyAllClicked(model: SDPConversationModel)
        fun onLinkClicked(link: String)
        /**
         * Fired by the error panel's button under both the login and the retry label.
         */
        fun onRetryClicked(position: Int, model: SDPConversationModel)
        fun onResendClicked(model: SDPConversationModel)
        fun onTagClicked(tag: String)
        fun onDeleteClicked(model: SDPConversationModel)
        fun onEditClicked(model: SDPConversationModel)
    }
}
