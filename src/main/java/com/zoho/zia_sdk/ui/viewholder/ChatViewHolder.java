/*
 * Holds the chat screen's own views, not a RecyclerView row: the toolbar, the message input and
 * send button, the bottom bar containers, the message dropdown, the URL preview popup, the message
 * list, the empty and loading states, the scroll-to-bottom control, the unread badge and the image
 * preview. The constructor looks each one up in a ChatActivity, so that activity's content view
 * must already be set. It also fixes the starting state: the input is visible, and multi-selection
 * text, dropdown, message list, scroll-bottom parent, unread badge and image preview are hidden.
 * No exceptions are caught, so any missing id makes construction fail.
 */
package com.zoho.zia_sdk.ui.viewholder;

import android.graphics.Color;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.zia_sdk.R;
import com.zoho.zia_sdk.ui.ChatActivity;
import com.zoho.zia_sdk.ui.views.ChatEditText;
import com.zoho.zia_sdk.ui.views.FontTextView;
import com.zoho.zia_sdk.ui.views.RoundedRelativeLayout;
import com.zoho.zia_sdk.utils.CommonUtil;

/**
 * Fields are public and meant to be read and changed directly by the code that owns this holder.
 */
public class ChatViewHolder {

    public RecyclerView chatInvocationsRecyclerView;
    public Toolbar mToolbar;
    public FontTextView chatblockedtextview;
    public ChatEditText msgEditText;
    public ImageView sendbutton;
    public RelativeLayout sendbuttonparent;
    public FontTextView multiselectiontext;
    public RelativeLayout chatbottomrightlayout;
    public LinearLayout bottomparentview;
    public FrameLayout toolbarparent;
    public RelativeLayout chatbottomviewparent;
    public RelativeLayout bottomtempholder;
    public LinearLayout chatinputblockview;
    public FontTextView chatinputblocktext;
    public FrameLayout chatinputcardview;
    public RelativeLayout parentview;
    public RelativeLayout chatbottom_input_parent;
    public FrameLayout chatBackground;
    /**
     * Declared as RoundedRelativeLayout because setCornerRadius is called on it below.
     */
    public RoundedRelativeLayout msgdropdownparent;
    public RecyclerView msgdropdownrecyclerview;
    public RelativeLayout msgdropdownloading;
    public FrameLayout urlunfurlpopup;
    public RelativeLayout chatbottom_help_parent;
    /**
     * The message list starts hidden here.
     */
    public RecyclerView chatRecyclerView;
    /**
     * The empty and loading containers are not given a visibility here, so they start as the
     * layout sets them.
     */
    public RelativeLayout chatemptyparent;
    public RelativeLayout chatloadingparent;
    public ProgressBar chatprogressbar;
    public TextView invocatins_empty_textview;
    public ProgressBar invocationProgressBar;
    public RelativeLayout chatemptylayout;
    public ImageView emptyuserdp1,emptyuserdp2,emptyuserdp3;
    public FontTextView emptytitleview,emptysubtitleview;
    public RelativeLayout scrollbottomparent;
    public FloatingActionButton unreadbadge;
    public RelativeLayout previewimageholder;

    /**
     * Each lookup finds the first match for the id in the activity's whole view tree.
     */
    public ChatViewHolder(ChatActivity chatActivity){

        // The cast needs the toolbarparent view to be a CardView; that works for this FrameLayout
        // field because CardView extends FrameLayout.
        toolbarparent=(CardView) chatActivity.findViewById(R.id.toolbarparent);
        mToolbar = chatActivity.findViewById(R.id.tool_bar);
        chatblockedtextview =chatActivity.findViewById(R.id.chatblockedtextview);
        msgEditText =chatActivity.findViewById(R.id.msgeditText);
        msgEditText.setVisibility(View.VISIBLE);
        // Gives the edit text a software layer, so it is drawn without hardware acceleration.
        msgEditText.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        sendbutton=chatActivity.findViewById(R.id.chatbottom_send);
        sendbuttonparent=chatActivity.findViewById(R.id.chatbottom_send_parent);
        multiselectiontext=chatActivity.findViewById(R.id.multiselectiontext);
        multiselectiontext.setVisibility(View.GONE);
        // The multi-selection text is set to white in code, so this overrides any colour from the
        // layout or theme.
        multiselectiontext.setTextColor(Color.WHITE);
        chatbottomrightlayout=chatActivity.findViewById(R.id.chatbottom_right);
        bottomparentview =chatActivity.findViewById(R.id.chatbottomview);
        chatbottomviewparent=chatActivity.findViewById(R.id.chatbottomviewparent);
        bottomtempholder=chatActivity.findViewById(R.id.chatbottomview_holder);
        chatinputblockview=chatActivity.findViewById(R.id.chatbottom_input_block_view);
        chatinputblocktext=chatActivity.findViewById(R.id.chatbottom_input_block);
        chatinputcardview=chatActivity.findViewById(R.id.chatbottom_input_card);
        parentview=chatActivity.findViewById(R.id.parentview);
        chatbottom_input_parent=chatActivity.findViewById(R.id.chatbottom_input_parent);
        chatBackground=chatActivity.findViewById(R.id.chatmainview);
        msgdropdownparent=chatActivity.findViewById(R.id.msgdropdownparent);
        // The radius is given in dp and converted to pixels through CommonUtil.dpToPx before it is
        // applied.
        msgdropdownparent.setCornerRadius(CommonUtil.dpToPx(25));
        msgdropdownparent.setVisibility(View.GONE);
        msgdropdownrecyclerview=chatActivity.findViewById(R.id.msgdropdownlist);
        msgdropdownloading=chatActivity.findViewById(R.id.msgdropdownloading);
        urlunfurlpopup=chatActivity.findViewById(R.id.unfurlpopupparent);
        chatbottom_help_parent=chatActivity.findViewById(R.id.chatbottom_help_parent);
        chatRecyclerView=chatActivity.findViewById(R.id.chatmessagesrecylerview);
        chatRecyclerView.setVisibility(View.GONE);
        chatemptyparent=chatActivity.findViewById(R.id.chatemptyparent);
        chatloadingparent=chatActivity.findViewById(R.id.chatloadinglayout);
        chatprogressbar=chatActivity.findViewById(R.id.chatprogressbar);
        invocatins_empty_textview=chatActivity.findViewById(R.id.invocationEmpty);
        invocationProgressBar=chatActivity.findViewById(R.id.invocationLoader);
        chatemptylayout=chatActivity.findViewById(R.id.chatemptylayout);
        emptyuserdp1=chatActivity.findViewById(R.id.empty_dp_1);
        emptyuserdp2=chatActivity.findViewById(R.id.empty_dp_2);
        emptyuserdp3=chatActivity.findViewById(R.id.empty_dp_3);
        emptytitleview=chatActivity.findViewById(R.id.empty_text_title);
        emptysubtitleview=chatActivity.findViewById(R.id.empty_text_subtitle);
        scrollbottomparent=chatActivity.findViewById(R.id.scrollbottomparent);
        // The scroll-to-bottom parent, the unread badge and the image preview all start hidden, so
        // the code that owns this holder must show them.
        scrollbottomparent.setVisibility(View.GONE);
        unreadbadge=chatActivity.findViewById(R.id.unreadbadge);
        unreadbadge.setVisibility(View.GONE);
        previewimageholder=chatActivity.findViewById(R.id.image_preview_parent);
        previewimageholder.setVisibility(View.GONE);

    }


}
