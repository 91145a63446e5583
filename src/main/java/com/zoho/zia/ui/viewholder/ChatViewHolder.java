/*
 * Gathers the views of the chat screen from the activity and exposes them as final fields. The
 * constructor looks up each view by id and calls methods on several of them at once, so it must
 * run after the activity's content view is set. Besides the lookups it sets the starting state:
 * the input field visible, and the suggestion list, unread-button container and prompt hidden.
 * setBottomSheetHeight then resizes the custom bottom sheet, using the only mutable field,
 * sheetAnimator, to track the running resize animation.
 */
package com.zoho.zia.ui.viewholder;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RestrictTo;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zoho.zia.R;
import com.zoho.zia.ui.ChatActivity;
import com.zoho.zia.ui.views.ChatEditText;
import com.zoho.zia.ui.views.FontTextView;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ChatViewHolder {
    public final CardView cardView;
    public final Toolbar toolbar;
    public final ImageView closeIcon;
    public final RelativeLayout emojiContainer;
    public final RelativeLayout emptyContainer;
    public final ImageView attachIcon;
    public final RelativeLayout attachContainer;
    public final RelativeLayout cancelContainer;
    public final ConstraintLayout bottomSheet;
    public final RelativeLayout bottomBar;
    public final FontTextView titleText;
    public final TextView subtitleText;
    public final ProgressBar loadingBar;
    public final RelativeLayout inputContainer;
    public final ChatEditText inputEditText;
    public final RelativeLayout fabContainer;
    public final LinearLayout footerLayout;
    public final FloatingActionButton fab;
    public final RelativeLayout promptContainer;
    public final FrameLayout overlayLayout;
    public final RelativeLayout suggestionContainer;
    public final TextView hintText;
    public final LinearLayout headerLayout;
    public final RelativeLayout mainContainer;
    public final RecyclerView messageList;
    public final RecyclerView suggestionList;
    public final ImageView micIcon;
    public final ConstraintLayout rootLayout;
    public final ProgressBar sendProgress;
    public final RelativeLayout typingContainer;
    public final RelativeLayout voiceContainer;
    /**
     * The animation currently driving the sheet height, kept so the next resize can cancel it;
     * null until the first animated resize.
     */
    private ValueAnimator sheetAnimator;

    public ChatViewHolder(ChatActivity activity) {
        this.cardView = activity.findViewById(R.id.zia_chat_fragment);
        this.toolbar = activity.findViewById(R.id.toolbar);
        this.titleText = activity.findViewById(R.id.chatHeaderText);
        ChatEditText chatEditText = activity.findViewById(R.id.input_edit_text);
        this.inputEditText = chatEditText;
        chatEditText.setVisibility(View.VISIBLE);
        // This field is drawn with software rendering.
        chatEditText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.attachIcon = activity.findViewById(R.id.attach_icon);
        this.micIcon = activity.findViewById(R.id.mic_button);
        this.inputContainer = activity.findViewById(R.id.input_layout);
        this.emojiContainer = activity.findViewById(R.id.emoji_layout);
        this.attachContainer = activity.findViewById(R.id.attach_layout);
        this.overlayLayout = activity.findViewById(R.id.overlay_layout);
        this.rootLayout = activity.findViewById(R.id.main_panel);
        this.bottomBar = activity.findViewById(R.id.bottom_bar);
        RecyclerView suggestionList = activity.findViewById(R.id.suggestion_list);
        this.suggestionList = suggestionList;
        // The suggestion list, the unread-message button container and the prompt all start
        // hidden.
        suggestionList.setVisibility(View.GONE);
        this.voiceContainer = activity.findViewById(R.id.voice_layout);
        this.cancelContainer = activity.findViewById(R.id.cancel_icon);
        this.sendProgress = activity.findViewById(R.id.send_progress_bar);
        this.loadingBar = activity.findViewById(R.id.loading_bar);
        this.typingContainer = activity.findViewById(R.id.chat_typing_panel_container);
        RelativeLayout fabContainer = activity.findViewById(R.id.show_unread_button_container);
        this.fabContainer = fabContainer;
        fabContainer.setVisibility(View.GONE);
        this.fab = activity.findViewById(R.id.unread_fab);
        RelativeLayout promptContainer = activity.findViewById(R.id.prompt_layout);
        this.promptContainer = promptContainer;
        promptContainer.setVisibility(View.GONE);
        this.headerLayout = activity.findViewById(R.id.chat_header_layout);
        this.subtitleText = activity.findViewById(R.id.chatSubHeaderText);
        this.footerLayout = activity.findViewById(R.id.footer_layout);
        this.mainContainer = activity.findViewById(R.id.main_container_layout);
        this.bottomSheet = activity.findViewById(R.id.customViewBottomSheet);
        this.suggestionContainer = activity.findViewById(R.id.suggestion_layout);
        this.hintText = activity.findViewById(R.id.suggestion_hint_text);
        this.closeIcon = activity.findViewById(R.id.close_button);
        this.messageList = activity.findViewById(R.id.message_list);
        this.emptyContainer = activity.findViewById(R.id.message_empty_layout);
    }

    /**
     * Resizes the bottom sheet to the given height in pixels. A height of 0 collapses and hides it
     * at once; any other value animates from the current layout height.
     */
    public final void setBottomSheetHeight(int height) {
        final ViewGroup.MarginLayoutParams rootParams;
        ConstraintLayout constraintLayout = this.bottomSheet;
        // Cancelling first keeps an earlier animation from overwriting the new height on its later
        // frames.
        if (this.sheetAnimator != null) {
            this.sheetAnimator.cancel();
        }
        // Collapsing is immediate, with no animation, and GONE makes the sheet take no space.
        if (height == 0) {
            rootParams = (ConstraintLayout.LayoutParams) constraintLayout.getLayoutParams();
            rootParams.height = height;
            constraintLayout.setLayoutParams(rootParams);
            constraintLayout.setVisibility(View.GONE);
            return;
        }
        // The start value is the sheet's current layout-param height, so a resize begun
        // mid-animation continues from where the cancelled one stopped. Example: at 300 going to
        // 600, the frames run from 300 up to 600.
        int fromHeight = ((ConstraintLayout.LayoutParams) constraintLayout.getLayoutParams()).height;
        ValueAnimator animator = ValueAnimator.ofInt(fromHeight, height);
        this.sheetAnimator = animator;
        // Each frame writes the animated height into the layout params and reapplies them, which
        // requests a new layout. Visibility is set on every frame, so a sheet hidden by an earlier
        // collapse reappears.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                int intValue = (int) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) ChatViewHolder.this.bottomSheet.getLayoutParams();
                layoutParams.height = intValue;
                ChatViewHolder.this.bottomSheet.setLayoutParams(layoutParams);
                ChatViewHolder.this.bottomSheet.setVisibility(View.VISIBLE);
            }
        });
        // Each resize takes half a second, whatever the distance.
        animator.setDuration(500L);
        animator.start();
    }
}
