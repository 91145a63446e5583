/*
 * Lists call-screen help phrases in a RecyclerView, with one blank row after them. When a call
 * activity is set at holder creation, each row's close view passes the tapped phrase to that
 * activity's help-item handler. Rows take their text color and background from the shared theme
 * when it defines them, and keep the layout defaults otherwise.
 */
package com.zoho.zia.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zia.R;
import com.zoho.zia.ui.CallActivity;
import com.zoho.zia.utils.ZiaTheme;

import java.util.ArrayList;

public final class CallInvocationsAdapter extends RecyclerView.Adapter<CallInvocationsAdapter.MyViewHolder> {

    /**
     * Phrase strings; getItemCount reads its size without a null check, so it must be set before
     * the list is shown.
     */
    public ArrayList items;

    /**
     * Receives help-item clicks; when it is null at holder creation, no click listener is attached
     * to that row.
     */
    public CallActivity callActivity;


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public final TextView label;

        public final View lineView;

        public MyViewHolder(View v) {
            super(v);

            // The line view is shown or hidden per row in onBindViewHolder.
            lineView = v.findViewById(R.id.line_1);
            label = v.findViewById(R.id.holder_label);

            // findViewById returns null when the layout has no holder_label view; in that case no
            // size is set.
            if (label != null) {
                label.setTextSize(20.0f);
            }

            if (callActivity != null) {
                v.findViewById(R.id.close_tv).setOnClickListener((new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        // The trailing extra row has no item, so a click on it is ignored.
                        int pos = getAdapterPosition();
                        if (pos >= 0 && pos < items.size()) {
                            callActivity.onHelpItemClick((String) items.get(pos));
                        }
                    }
                }));
            }
        }
    }

    @Override
    public final int getItemCount() {
        // The extra row is the trailing blank one; with three phrases the list shows four rows, at
        // positions 0 to 3.
        return items.size() + 1;
    }

    @Override
    public final void onBindViewHolder(MyViewHolder holder, int position) {
        ArrayList items = this.items;
        if (items != null) {
            // The trailing position has no text, so its label is cleared.
            if (items.size() > position) {
                String s = (String) this.items.get(position);
                holder.label.setText(s);
            } else {
                holder.label.setText("");
            }

            // A null theme color means the theme defines none, so the layout's text color stays.
            if (ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CALL_ZIA_TEXT_COLOR) != null) {
                holder.label.setTextColor((int) ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CALL_ZIA_TEXT_COLOR));
            }

            // The line is only shown on the extra trailing item
            if (position == this.items.size()) {
                holder.lineView.setVisibility(View.VISIBLE);
            } else {
                holder.lineView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final MyViewHolder onCreateViewHolder(ViewGroup group, int viewType) {

        View v = LayoutInflater.from(group.getContext()).inflate(R.layout.layout_call_invocations_list_item, group, false);
        // The background is applied once per created holder, not again on each bind.
        if (ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CALL_WINDOW_BACKGROUND) != null) {
            v.setBackgroundColor(ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CALL_WINDOW_BACKGROUND));
        }

        return new MyViewHolder(v);
    }
}
