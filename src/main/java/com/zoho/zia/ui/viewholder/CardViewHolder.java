/*
 * Extends the base message holder with a card container and a title layout. It tints the card
 * background by mode: main_bg_color in dark mode, card_tint_color otherwise.
 */
package com.zoho.zia.ui.viewholder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.zoho.zia.R;
import com.zoho.zia.ui.views.FontTextView;

public class CardViewHolder extends BaseViewHolder {
    public final CardView cardView;
    public final LinearLayout titleLayout;

    public CardViewHolder(View itemView, boolean isDarkMode) {
        super(itemView);
        // These lookups run in any context, unlike the base-class fields, which need a
        // ChatActivity.
        this.titleLayout = (LinearLayout) itemView.findViewById(R.id.card_title_layout);
        this.cardView = (CardView) itemView.findViewById(R.id.card);
        LinearLayout headerLayout = (LinearLayout) itemView.findViewById(R.id.card_header_layout);
        FontTextView titleText = (FontTextView) itemView.findViewById(R.id.card_title);
        Context context = itemView.getContext();
        // The color is applied as a background tint list, so the card keeps its own background
        // drawable.
        if (isDarkMode) {
            this.cardView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.main_bg_color)));
        } else {
            this.cardView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.card_tint_color)));
        }
    }
}
