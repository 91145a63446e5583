/*
 * Row for custom UI messages. It hides the name header row, which is the same view BaseViewHolder
 * stores as sendernameheader, but only under a ChatActivity context.
 */
package com.zoho.zia_sdk.ui.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import com.zoho.zia_sdk.R;
import com.zoho.zia_sdk.ui.ChatActivity;

public class CustomUiViewHolder extends BaseViewHolder {

    public LinearLayout nameHeaderLayout;

    public CustomUiViewHolder(View view) {
        super(view);

        if(view.getContext() instanceof ChatActivity) {
            nameHeaderLayout=view.findViewById(R.id.name_header_layout);
            nameHeaderLayout.setVisibility(View.GONE);
        }

    }

}
