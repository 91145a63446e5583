/*
 * Renders option Hashtables as radio buttons with at most one tracked selection, held as a list
 * index in selectedItemPosition. Binding adopts any option flagged isChecked as the selection. A
 * tap clears every isChecked flag, moves the index, redraws the old and new rows, and sets the
 * owning InputCardViewHolder's submit area to its enabled color. getSelectedItem writes the flag
 * back onto the chosen option and returns that map.
 */
package com.zoho.zia_sdk.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.zoho.zia_sdk.R;
import com.zoho.zia_sdk.ui.viewholder.InputCardViewHolder;
import com.zoho.zia_sdk.ui.views.FontTextView;
import com.zoho.zia_sdk.utils.CommonUtil;
import com.zoho.zia_sdk.utils.FontUtil;
import com.zoho.zia_sdk.utils.ZiaTheme;

import java.util.ArrayList;
import java.util.Hashtable;

public class RadioButtonAdapter extends RecyclerView.Adapter<RadioButtonAdapter.RadioButtonItemViewHolder> {


    ArrayList<Hashtable> radiobuttonlist;
    String type;
    Activity activity;
    InputCardViewHolder inputCardViewHolder;
    /**
     * -1 means nothing is chosen; any other value is an index into radiobuttonlist.
     */
    private int selectedItemPosition = -1;
    private boolean isReadOnly;

    public RadioButtonAdapter(Activity activity, ArrayList radiobuttonlist, String type, InputCardViewHolder inputCardViewHolder) {
        this.radiobuttonlist = radiobuttonlist;
        this.type = type;
        this.activity = activity;
        this.inputCardViewHolder = inputCardViewHolder;
    }

    public void setReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }


    @Override
    public RadioButtonItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate((R.layout.ziasdk_item_session_radio_button), parent, false);
        RadioButtonItemViewHolder checkBoxItemViewHolder = new RadioButtonItemViewHolder(view, isReadOnly);
        return checkBoxItemViewHolder;
    }

    /**
     * Returns the selected option map itself after marking it checked, so the caller and the list
     * share one map. With no selection, a new empty Hashtable is returned.
     */
    public Hashtable getSelectedItem() {
        if (selectedItemPosition > -1) {
            radiobuttonlist.get(selectedItemPosition).put("isChecked", true);
            return radiobuttonlist.get(selectedItemPosition);
        }
        return new Hashtable();
    }


    @Override
    public void onBindViewHolder(final RadioButtonItemViewHolder holder, final int position) {
        final Hashtable option = radiobuttonlist.get(position);
        holder.radio_item_text.setTag(CommonUtil.getString(option.get("id")));
        holder.radio_item_text.setText(CommonUtil.getString(option.get("label")));


        // A flagged option claims the selection during bind, which is how a preset choice in the
        // data is restored.
        if (CommonUtil.getBoolean(option.get("isChecked"))) {
            selectedItemPosition = position;
        }

        // A row shows checked only if it is the current index. Other rows get a muted tint when
        // read-only or the primary tint otherwise, and are then unchecked.
        if (selectedItemPosition == position) {
            holder.radio_item_radio.setChecked(true);
        } else {
            if (isReadOnly) {
                holder.radio_item_radio.setButtonTintList(ColorStateList.valueOf(holder.radio_item_radio.getContext().getResources()
                        .getColor(R.color.ziasdk_primary_alpha_text_color)));
            } else {
                holder.radio_item_radio.setButtonTintList(ColorStateList.valueOf(holder.radio_item_radio.getContext().getResources()
                        .getColor(R.color.ziasdk_primary)));
            }

            holder.radio_item_radio.setChecked(false);

        }
        if (!isReadOnly) {
            holder.radio_item_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any tap, even on the row already selected, sets the submit area to the
                    // theme's enabled color or to white.
                    if (ZiaTheme.getInstance().get(ZiaTheme.color.ZIA_CHAT_WINDOW_PROMPT_SUBMIT_BUTTON_BG_ENABLE) != null) {
                        inputCardViewHolder.input_card_bottom_parent.setBackgroundColor(ZiaTheme.getInstance().get(ZiaTheme.color.ZIA_CHAT_WINDOW_PROMPT_SUBMIT_BUTTON_BG_ENABLE));
                    } else {
                        inputCardViewHolder.input_card_bottom_parent.setBackgroundColor(activity.getResources().getColor(R.color.ziasdk_white));
                    }
                    // First selection: checks this row and clears all isChecked flags so later
                    // binds cannot take the choice back. It then stores the index and redraws the
                    // row after 200 ms through a Handler on the current thread.
                    if (selectedItemPosition == -1) {
                        holder.radio_item_radio.setChecked(true);
                        for (Hashtable item : radiobuttonlist) item.remove("isChecked");
                        selectedItemPosition = position;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                notifyItemChanged(position);
                            }
                        }, 200);

                    } else if (position != selectedItemPosition) {
                        holder.radio_item_radio.setChecked(true);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                notifyItemChanged(position);
                            }
                        }, 200);
                        int temp = selectedItemPosition;
                        for (Hashtable item : radiobuttonlist) item.remove("isChecked");
                        selectedItemPosition = position;
                        notifyItemChanged(temp);
                    }
                }
            });
        } else {
            // Read-only rows drop any listener left from an earlier editable bind.
            holder.radio_item_parent.setOnClickListener(null);
        }

    }

    @Override
    public int getItemCount() {
        return radiobuttonlist.size();
    }


    /**
     * Holder styling is fixed at creation from the read-only flag. Read-only rows get muted text
     * and a flat background, and editable rows get a ripple background and black text.
     */
    public static class RadioButtonItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout radio_item_parent;
        FontTextView radio_item_text;
        RadioButton radio_item_radio;

        public RadioButtonItemViewHolder(View view, boolean isReadOnly) {
            super(view);
            radio_item_parent = view.findViewById(R.id.radio_item_parent);
            radio_item_text = view.findViewById(R.id.radio_item_text);
            radio_item_radio = view.findViewById(R.id.radio_item_radio);
            Typeface font = FontUtil.getTypeface("Roboto-Medium");
            radio_item_text.setTypeface(font);
            Context context = view.getContext();
            if (isReadOnly) {
                radio_item_text.setTextColor(ContextCompat.getColor(context, R.color.ziasdk_primary_alpha_text_color));
                radio_item_parent.setBackgroundResource(R.color.ziasdk_primary_call_bg);
                radio_item_parent.setBackgroundTintList(ColorStateList.valueOf
                        (context.getResources().getColor(R.color.ziasdk_primary_call_bg)));
            } else {
                radio_item_parent.setBackground(context.getDrawable(R.drawable.ziasdk_ripple_custom));
                radio_item_parent.setBackgroundTintList(ColorStateList.valueOf
                        (context.getResources().getColor(R.color.ziasdk_white)));

                radio_item_text.setTextColor(Color.parseColor("#000000"));
            }
        }
    }
}
