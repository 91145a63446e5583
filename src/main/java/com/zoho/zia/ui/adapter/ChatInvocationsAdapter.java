/*
 * Shows the chat screen's invocation phrases; tapping a row passes its phrase to
 * itemClickListener. Each holder is styled once, when it is created, from the shared theme: a
 * rounded tinted background, the label and send-icon color, and the label typeface, each only when
 * the theme defines it. The phrase list is swapped in from outside by assigning items and then
 * notifying the adapter.
 */
package com.zoho.zia.ui.adapter;

import android.view.LayoutInflater;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RestrictTo;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zia.R;
import com.zoho.zia.handlers.OnHelpItemClickListener;
import com.zoho.zia.utils.ZiaTheme;

import java.util.ArrayList;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class ChatInvocationsAdapter extends RecyclerView.Adapter<ChatInvocationsAdapter.InvocationItemViewHolder> {

    /**
     * A null list counts as empty in getItemCount.
     */
    public ArrayList items;

    /**
     * Must be set before any row is tapped, because the click handler calls it without a null
     * check.
     */
    public OnHelpItemClickListener itemClickListener;

    @Override
    public final int getItemCount() {
        ArrayList items = this.items;
        return items != null ? items.size() : 0;
    }

    @Override
    public final void onBindViewHolder(InvocationItemViewHolder holder, int position) {
        // No null check is needed here, since a bind happens only when getItemCount is above zero,
        // which needs a non-null list.
        String text = (String) this.items.get(position);
        holder.label.setText(text);
    }

    @Override
    public final InvocationItemViewHolder onCreateViewHolder(ViewGroup group, int viewType) {

        View v = LayoutInflater.from(group.getContext()).inflate(R.layout.layout_chat_invocations_list_item, group, false);
        return new ChatInvocationsAdapter.InvocationItemViewHolder(v);
    }

    public class InvocationItemViewHolder extends RecyclerView.ViewHolder {

        public final TextView label;

        public InvocationItemViewHolder(View v) {

            super(v);
            View contentView = v.findViewById(R.id.holder_item);

            // The holder_item view must be a LinearLayout, or this cast throws.
            LinearLayout content = (LinearLayout) contentView;
            this.label = v.findViewById(R.id.holder_label);
            final ImageView icon = v.findViewById(R.id.send_icon);
            if (ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_INVOCATIONS_LIST_ITEM_BACKGROUND) != null) {
                // The rounded drawable is set first so that the tint colors that shape.
                content.setBackground(v.getContext().getDrawable(R.drawable.background_rounded_rect));
                content.setBackgroundTintList(ColorStateList.valueOf((int) ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_INVOCATIONS_LIST_ITEM_BACKGROUND)));
            }

            if (ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_INVOCATIONS_LIST) != null) {
                this.label.setTextColor((int) ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_INVOCATIONS_LIST));
                // The send icon takes the same theme color as the label.
                icon.setImageTintList(ColorStateList.valueOf((int) ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_INVOCATIONS_LIST)));
            }

            if (ZiaTheme.getInstance().getTypeface(ZiaTheme.font.ZIA_CHAT_INVOCATIONS_LIST) != null) {
                this.label.setTypeface(ZiaTheme.getInstance().getTypeface(ZiaTheme.font.ZIA_CHAT_INVOCATIONS_LIST));
            }

            content.setOnClickListener((new View.OnClickListener() {

                @Override
                public final void onClick(View v) {
                    // getAdapterPosition is read at click time, so a recycled holder reports the
                    // phrase it shows now, not the one from creation.
                    ChatInvocationsAdapter.this.itemClickListener.onHelpItemClick((String) ChatInvocationsAdapter.this.items.get(InvocationItemViewHolder.this.getAdapterPosition()));
                }
            }));
        }
    }
}
