/*
 * Shows a single-choice list of options, each a Hashtable with label, id and isChecked keys, and
 * tracks the chosen row in selectedPosition. Binding a row whose isChecked is true makes it the
 * selection. Tapping a row marks it checked and enables the owning card's submit button. If a
 * different row was selected before, the tap also clears that row's flag and redraws it.
 * getCheckedItem returns the chosen option's table for submission.
 */
package com.zoho.zia.ui.adapter;

import android.view.LayoutInflater;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zia.R;
import com.zoho.zia.ui.viewholder.InputCardViewHolder;
import com.zoho.zia.utils.CommonUtil;
import com.zoho.zia.utils.FontUtil;
import com.zoho.zia.utils.ZiaTheme;

import java.util.ArrayList;
import java.util.Hashtable;

public class RadioButtonAdapter extends RecyclerView.Adapter<RadioButtonAdapter.RadioButtonItemViewHolder> {

    /**
     * Card whose submitButtonLayout takes the enabled look on any tap.
     */
    public final InputCardViewHolder cardViewHolder;

    /**
     * Option tables, changed in place through their isChecked key.
     */
    public final ArrayList items;

    /**
     * -1 means nothing is chosen yet; otherwise it is an index into items.
     */
    public int selectedPosition = -1;

    public RadioButtonAdapter(ArrayList items , InputCardViewHolder cardViewHolder) {
        super();

        this.items = items;
        this.cardViewHolder = cardViewHolder;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(final RadioButtonItemViewHolder radioButtonItemViewHolder, final int position) {

        final Hashtable table = (Hashtable) this.items.get(position);

        radioButtonItemViewHolder.labelView.setTag(CommonUtil.toSafeString(table.get("id")));
        radioButtonItemViewHolder.labelView.setText(CommonUtil.toSafeString(table.get("label")));

        // Binding a checked row takes over the selection, so if two tables say isChecked, the one
        // bound most recently holds it.
        if (CommonUtil.toBoolean(table.get("isChecked"))) {
            selectedPosition = position;
        }

        // Selection is shown from selectedPosition, so a recycled holder is checked or unchecked
        // by its new position.
        if (this.selectedPosition == position) {
            radioButtonItemViewHolder.radioButton.setChecked(true);
            // The tint is the same in both branches: the theme radio color, or the colorLightBlue
            // resource when the theme has none.
            if (ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_RADIO_BUTTON_COLOR) != null) {
                radioButtonItemViewHolder.radioButton.setButtonTintList(ColorStateList.valueOf((int) ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_RADIO_BUTTON_COLOR)));
            } else {
                radioButtonItemViewHolder.radioButton.setButtonTintList(ColorStateList.valueOf(radioButtonItemViewHolder.container.getContext().getResources().getColor(R.color.colorLightBlue)));
            }
        } else {
            if (ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_RADIO_BUTTON_COLOR) != null) {
                radioButtonItemViewHolder.radioButton.setButtonTintList(ColorStateList.valueOf((int) ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_RADIO_BUTTON_COLOR)));
            } else {
                radioButtonItemViewHolder.radioButton.setButtonTintList(ColorStateList.valueOf(radioButtonItemViewHolder.container.getContext().getResources().getColor(R.color.colorLightBlue)));
            }
            radioButtonItemViewHolder.radioButton.setChecked(false);
        }

        // The listener captures the position and table from this bind.
        radioButtonItemViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_PROMPT_SUBMIT_BUTTON_BG_ENABLE) != null) {
                    RadioButtonAdapter.this.cardViewHolder.submitButtonLayout.setBackgroundColor((int) ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_PROMPT_SUBMIT_BUTTON_BG_ENABLE));
                } else {
                    RadioButtonAdapter.this.cardViewHolder.submitButtonLayout.setBackground(radioButtonItemViewHolder.itemView.getContext().getDrawable(R.drawable.background_rounded_rect));
                }

                // This is set on every tap, including a tap on the row that is already selected,
                // which changes nothing else.
                table.put("isChecked", true);

                // Example: with row 1 selected, tapping row 3 checks row 3 at once and sets
                // selectedPosition to 3. It then clears row 1's flag and redraws row 1
                // immediately, and redraws row 3 after 200 ms.
                if (RadioButtonAdapter.this.selectedPosition == -1) {
                    radioButtonItemViewHolder.radioButton.setChecked(true);
                    RadioButtonAdapter.this.selectedPosition = position;
                    // The 200 ms delay lets the checked state show before the row is redrawn
                    // through notifyItemChanged(position).
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RadioButtonAdapter.this.notifyItemChanged(position);
                        }
                    }, 200l);
                } else if (position != RadioButtonAdapter.this.selectedPosition) {
                    radioButtonItemViewHolder.radioButton.setChecked(true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RadioButtonAdapter.this.notifyItemChanged(position);
                        }
                    }, 200l);
                    // Uncheck the previously selected item
                    final int previousPosition = RadioButtonAdapter.this.selectedPosition;
                    RadioButtonAdapter.this.selectedPosition = position;
                    // The old row's flag is cleared before its redraw, so that bind does not take
                    // the selection back.
                    final Hashtable previousTable = (Hashtable) RadioButtonAdapter.this.items.get(previousPosition);
                    previousTable.put("isChecked", false);
                    RadioButtonAdapter.this.notifyItemChanged(previousPosition);
                }
            }
        });
    }

    /**
     * Returns the selected table itself, not a copy, with isChecked set again to true; with
     * nothing selected it returns a new empty table.
     */
    public final Hashtable getCheckedItem() {
        if (this.selectedPosition > -1) {
            Hashtable hashtable = (Hashtable) this.items.get(this.selectedPosition);
            hashtable.put("isChecked", true);
            return (Hashtable) this.items.get(this.selectedPosition);
        }
        return new Hashtable();
    }

    @Override
    public final RadioButtonItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_radio_button_item, parent, false);
        RadioButtonItemViewHolder radioButtonItemViewHolder = new RadioButtonItemViewHolder(view);
        ConstraintLayout container =  view.findViewById(2131363320);
        radioButtonItemViewHolder.container = container;
        TextView labelView = view.findViewById(2131363323);
        radioButtonItemViewHolder.labelView = labelView;
        AppCompatRadioButton radioButton = view.findViewById(R.id.radio_button);
        radioButtonItemViewHolder.radioButton = radioButton;
        labelView.setTypeface(FontUtil.boldTypeface);
        Context context = view.getContext();
        container.setBackground(context.getDrawable(R.drawable.background_rounded_rect));
        // The theme's item tint is applied once per holder here, with the colorFreshChatBg
        // resource as fallback.
        Integer themeColor = ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_INVOCATIONS_LIST_ITEM_BACKGROUND);
        container.setBackgroundTintList(ColorStateList.valueOf(themeColor != null ? (int) themeColor : context.getResources().getColor(R.color.colorFreshChatBg)));
        themeColor = ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_INVOCATIONS_LIST);
        // The label uses the theme's invocations-list color, or black when the theme has none.
        if (themeColor != null) {
            labelView.setTextColor(ColorStateList.valueOf((int) themeColor));
        } else {
            labelView.setTextColor(Color.parseColor("#000000"));
        }
        return radioButtonItemViewHolder;
    }

    /**
     * Plain holder; its three views stay null until onCreateViewHolder assigns them.
     */
    public static class RadioButtonItemViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout container;

        public TextView labelView;

        public AppCompatRadioButton radioButton;
        public RadioButtonItemViewHolder(View view) {
            super(view);
        }
    }
}
