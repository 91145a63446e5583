/*
 * Card message row on top of BaseViewHolder. It looks up its card views whatever the context is,
 * and it tints the card background by the isleft argument. Left rows get the primary alpha text
 * colour and the others white. setMargin changes the outer card_root margins.
 */
package com.zoho.zia_sdk.ui.viewholder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zoho.zia_sdk.R;
import com.zoho.zia_sdk.ui.views.FontTextView;

public class CardViewHolder extends BaseViewHolder{

    LinearLayout card_root;
    CardView card_view;
    LinearLayout card_container;
    FontTextView card_title;

    public CardViewHolder(View view,boolean isleft) {
        super(view);

        // Unlike the base lookups, these run outside any try and do not depend on ChatActivity, so
        // a missing card_view throws from the constructor.
        card_root=view.findViewById(R.id.card_root);
        card_view=view.findViewById(R.id.card_view);
        card_container=view.findViewById(R.id.card_container);
        card_title=view.findViewById(R.id.card_title);
        Context context = view.getContext();
        if (isleft) {
            card_view.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.ziasdk_primary_alpha_text_color)));
        } else {
            card_view.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.ziasdk_white)));

        }

    }

    /**
     * The layout params of card_root must be MarginLayoutParams or the cast throws. Setting them
     * back on the view is what makes the new margins take effect.
     */
    public void setMargin(int left,int top,int right,int bottom) {

        ViewGroup.MarginLayoutParams marginLayoutParams=(ViewGroup.MarginLayoutParams) card_root.getLayoutParams();

        marginLayoutParams.setMargins(left,top,right,bottom);

        card_root.setLayoutParams(marginLayoutParams);

    }

}
