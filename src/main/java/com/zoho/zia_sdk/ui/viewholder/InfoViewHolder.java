/*
 * Row for info messages, with its own date header and loading layout, both hidden at first. It
 * extends RecyclerView.ViewHolder directly, so it has no context check and no try, and a missing
 * id throws from the constructor.
 */
package com.zoho.zia_sdk.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.zoho.zia_sdk.R;
import com.zoho.zia_sdk.ui.views.FontTextView;

public class InfoViewHolder extends RecyclerView.ViewHolder {

    public FontTextView datetextview;
    public LinearLayout datelayout;
    public FontTextView infomsgview;
    public LinearLayout loadinglayout;

    public InfoViewHolder(View view) {
        super(view);

        datelayout=view.findViewById(R.id.chat_date_layout);
        datetextview=view.findViewById(R.id.datetext);
        datelayout.setVisibility(View.GONE);
        infomsgview=view.findViewById(R.id.info_msg);
        loadinglayout=view.findViewById(R.id.chat_loading_layout);
        loadinglayout.setVisibility(View.GONE);

    }
}
