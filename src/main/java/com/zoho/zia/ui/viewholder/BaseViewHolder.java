/*
 * Base holder for chat message rows. It looks up the shared row views (date header, time, avatar,
 * image bubble, content, list, error, retry, loading, status and action areas) and applies theme
 * colors and a typeface once, at construction. The lookup and styling run only when the item
 * view's context is a ChatActivity; in any other context every field stays null. Subclasses call
 * this constructor first and then look up their own views.
 */
package com.zoho.zia.ui.viewholder;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.RestrictTo;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zia.R;
import com.zoho.zia.ui.ChatActivity;
import com.zoho.zia.ui.views.FontTextView;
import com.zoho.zia.utils.ZiaTheme;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout actionLayout;
    public LinearLayout avatarLayout;
    public LinearLayout contentLayout;
    public FontTextView dateText;
    public RelativeLayout errorLayout;
    public FontTextView captionText;
    public RelativeLayout imageBubble;
    public ImageView imageView;
    public LinearLayout listLayout;
    public LinearLayout loadingLayout;
    public LinearLayout reactionLayout;
    public LinearLayout retryLayout;
    public boolean selected;
    public RelativeLayout statusLayout;
    public FontTextView timeText;
    public LinearLayout topLayout;

    public BaseViewHolder(View itemView) {
        super(itemView);
        // With any other context the holder is still created, but none of its fields are assigned,
        // so code that reads them must check for null.
        if (itemView.getContext() instanceof ChatActivity) {
            this.topLayout = (LinearLayout) itemView.findViewById(R.id.chat_date_layout);
            this.dateText = (FontTextView) itemView.findViewById(R.id.chat_date);
            // The date header starts hidden; binding code has to show it for each
            // message.
            this.topLayout.setVisibility(View.GONE);
            this.reactionLayout = (LinearLayout) itemView.findViewById(R.id.reaction_container);
            this.reactionLayout.setVisibility(View.GONE);
            FontTextView fontTextView = (FontTextView) itemView.findViewById(R.id.chatbubbleTimeTxt);
            this.timeText = fontTextView;
            // The time text keeps its original letter case instead of being shown upper-cased.
            fontTextView.setAllCaps(false);
            this.avatarLayout = (LinearLayout) itemView.findViewById(R.id.avatar_layout);
            this.imageBubble = (RelativeLayout) itemView.findViewById(R.id.image_bubble);
            this.imageView = (ImageView) itemView.findViewById(R.id.image_item);
            this.captionText = (FontTextView) itemView.findViewById(R.id.caption_txt);
            this.contentLayout = (LinearLayout) itemView.findViewById(R.id.content);
            LinearLayout messageLayout = (LinearLayout) itemView.findViewById(2131363137);
            this.listLayout = (LinearLayout) itemView.findViewById(R.id.message_list_layout);
            this.errorLayout = (RelativeLayout) itemView.findViewById(R.id.error_layout);
            // Error, loading and status areas start hidden, like the date header and reactions.
            // The layout must contain each of these ids, or the setVisibility calls throw a
            // NullPointerException.
            this.errorLayout.setVisibility(View.GONE);
            this.retryLayout = (LinearLayout) itemView.findViewById(R.id.retry_layout);
            this.loadingLayout = (LinearLayout) itemView.findViewById(R.id.loading_layout);
            this.loadingLayout.setVisibility(View.GONE);
            this.statusLayout = (RelativeLayout) itemView.findViewById(R.id.status_layout);
            this.statusLayout.setVisibility(View.GONE);
            ProgressBar progressBar = (ProgressBar) ((RelativeLayout) itemView.findViewById(R.id.uploading_layout)).findViewById(R.id.progress_bar);
            this.actionLayout = (LinearLayout) itemView.findViewById(R.id.action_layout);
            // Each theme color is applied only when the theme returns a non-null value; otherwise
            // the color from the layout stays.
            if (ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_LEFT_IMAGE) != null) {
                this.imageView.setColorFilter(ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_LEFT_IMAGE).intValue());
            }
            if (ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_LEFT_IMAGE_BG) != null) {
                // The image bubble's background must be a GradientDrawable for this cast to
                // succeed; a null background is skipped.
                GradientDrawable gradientDrawable = (GradientDrawable) this.imageBubble.getBackground();
                if (gradientDrawable != null) {
                    gradientDrawable.setColor(ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_LEFT_IMAGE_BG).intValue());
                }
            }
            if (ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_LOADING_COLOR) != null) {
                // The spinner is optional in the layout, hence the null check before tinting it.
                ProgressBar progressBar2 = (ProgressBar) itemView.findViewById(R.id.loading);
                if (progressBar2 != null) {
                    // SRC_ATOP tints the spinner's indeterminate drawable with the theme color
                    // while keeping its shape.
                    progressBar2.getIndeterminateDrawable().setColorFilter(ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_LOADING_COLOR).intValue(), PorterDuff.Mode.SRC_ATOP);
                }
            }
            if (ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_TIME) != null) {
                this.timeText.setTextColor(ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_TIME).intValue());
            }
            if (ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_DATE) != null) {
                this.dateText.setTextColor(ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_CHATBUBBLE_DATE).intValue());
            }
            // One theme typeface is shared by the time text and the date text; with none set, both
            // keep their layout typeface.
            Typeface typeface = ZiaTheme.getInstance().getTypeface(ZiaTheme.font.ZIA_CHAT_CHATBUBBLE_TEXT);
            if (typeface != null) {
                this.timeText.setTypeface(typeface);
                this.dateText.setTypeface(typeface);
            }
        }
    }
}
