/*
 * Shows a multi-select list of options, each a Hashtable with label, optional id and isChecked
 * keys. Checked labels go in one list, and the ids of checked options that have one go in another.
 * Binding a checked row adds it to those lists once. Tapping a row toggles its check box, updates
 * both lists and the row's isChecked entry, and recolors the owning card's submit button: enabled
 * after a check, disabled once no label is left. collectSelection packs the two lists for
 * submission.
 */
package com.zoho.zia.ui.adapter;

import android.view.LayoutInflater;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zia.R;
import com.zoho.zia.ui.viewholder.InputCardViewHolder;
import com.zoho.zia.ui.views.FontTextView;
import com.zoho.zia.utils.CommonUtil;
import com.zoho.zia.utils.FontUtil;
import com.zoho.zia.utils.ZiaTheme;

import java.util.ArrayList;
import java.util.Hashtable;

public class CheckBoxAdapter extends RecyclerView.Adapter<CheckBoxAdapter.CheckBoxItemViewHolder> {

    /**
     * Option tables, changed in place: taps put or remove their isChecked key.
     */
    public final ArrayList items;

    /**
     * Ids of checked options that carry an id; removal matches by equal string.
     */
    public final ArrayList ids;

    /**
     * Labels of all checked options; its size decides whether the submit button shows the disabled
     * color.
     */
    public final ArrayList labels;

    /**
     * Card whose submitButtonLayout is recolored as the selection changes.
     */
    public final InputCardViewHolder cardViewHolder;

    public CheckBoxAdapter(ArrayList items , InputCardViewHolder cardViewHolder) {
        super();

        this.items = items;
        this.cardViewHolder = cardViewHolder;
        this.labels = new ArrayList();
        this.ids = new ArrayList();
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(CheckBoxItemViewHolder checkBoxItemViewHolder, int position) {
        Hashtable table = (Hashtable) this.items.get(position);

        // A checked row is added to the lists only if its id (or label, without an id) is not
        // already there, so rebinding the same row adds nothing.
        if (CommonUtil.toBoolean(table.get("isChecked"))) {
            // As in the click path, the id is added only when "id" is present.
            String boundId = CommonUtil.toSafeString(table.get("id"));
            String boundLabel = CommonUtil.toSafeString(table.get("label"));
            boolean hasId = table.containsKey("id");
            // Example: for a checked row with id 7 and label Red, the first bind adds 7 and Red; a
            // rebind finds 7 in ids and adds nothing. Without an id, the label list itself is the
            // duplicate check.
            if (hasId ? !this.ids.contains(boundId) : !this.labels.contains(boundLabel)) {
                if (hasId) {
                    this.ids.add(boundId);
                }
                this.labels.add(boundLabel);
            }
            checkBoxItemViewHolder.checkBox.setChecked(true);
            // The tint is the same in both branches: the theme checkbox color, or the
            // colorLightBlue resource when the theme has none.
            if (ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHECKBOX_COLOR) != null) {
                checkBoxItemViewHolder.checkBox.setButtonTintList(ColorStateList.valueOf((int) ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHECKBOX_COLOR)));
            } else {
                checkBoxItemViewHolder.checkBox.setButtonTintList(ColorStateList.valueOf(checkBoxItemViewHolder.checkBox.getContext().getResources().getColor(R.color.colorLightBlue)));
            }
        } else {
            if (ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHECKBOX_COLOR) != null) {
                checkBoxItemViewHolder.checkBox.setButtonTintList(ColorStateList.valueOf((int) ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHECKBOX_COLOR)));
            } else {
                checkBoxItemViewHolder.checkBox.setButtonTintList(ColorStateList.valueOf(checkBoxItemViewHolder.checkBox.getContext().getResources().getColor(R.color.colorLightBlue)));
            }
            checkBoxItemViewHolder.checkBox.setChecked(false);
        }

        // The label view's tag carries the option id as a string.
        checkBoxItemViewHolder.labelView.setTag(CommonUtil.toSafeString(table.get("id")));
        checkBoxItemViewHolder.labelView.setText(CommonUtil.toSafeString(table.get("label")));

        LinearLayout container = checkBoxItemViewHolder.container;

        // Theme tint and text color are reapplied on each bind, over the defaults set in
        // onCreateViewHolder.
        if (ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_INVOCATIONS_LIST_ITEM_BACKGROUND) != null) {
            container.setBackground(checkBoxItemViewHolder.itemView.getContext().getDrawable(R.drawable.background_rounded_rect));
            container.setBackgroundTintList(ColorStateList.valueOf((int) ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_INVOCATIONS_LIST_ITEM_BACKGROUND)));
        }

        if (ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_INVOCATIONS_LIST) != null) {
            checkBoxItemViewHolder.labelView.setTextColor((int) ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_CHAT_INVOCATIONS_LIST));
        }

        // A new listener is set on each bind and closes over this row's table, so a recycled
        // container acts on the option it currently shows.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check box's own state, not the table's isChecked, decides which way the tap
                // toggles.
                if (checkBoxItemViewHolder.checkBox.isChecked()) {
                    checkBoxItemViewHolder.checkBox.setChecked(false);
                    // Removal is by equal string and takes out only the first match.
                    CheckBoxAdapter.this.labels.remove(CommonUtil.toSafeString(table.get("label")));
                    if(table.containsKey("id")) {
                        CheckBoxAdapter.this.ids.remove(CommonUtil.toSafeString(table.get("id")));
                    }
                    table.remove("isChecked");
                    // Only removing the last label switches the button to the disabled color, or
                    // to the colorFreshChatBg resource when the theme has none.
                    if(CheckBoxAdapter.this.labels.size() <= 0) {
                        if (ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_PROMPT_SUBMIT_BUTTON_BG_DISABLE) != null) {
                            CheckBoxAdapter.this.cardViewHolder.submitButtonLayout.setBackgroundColor((int) ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_PROMPT_SUBMIT_BUTTON_BG_DISABLE));
                        } else {
                            CheckBoxAdapter.this.cardViewHolder.submitButtonLayout.setBackgroundColor(checkBoxItemViewHolder.itemView.getContext().getResources().getColor(R.color.colorFreshChatBg));
                        }
                    }
                } else {
                    checkBoxItemViewHolder.checkBox.setChecked(true);
                    CheckBoxAdapter.this.labels.add(CommonUtil.toSafeString(table.get("label")));
                    if(table.containsKey("id")) {
                        CheckBoxAdapter.this.ids.add(CommonUtil.toSafeString(table.get("id")));
                    }
                    // Stored in the table so a later bind of this row shows it checked again.
                    table.put("isChecked", true);
                    // After the add above, labels is never empty, so this branch always sets the
                    // enabled look.
                    if(CheckBoxAdapter.this.labels.size() > 0) {
                        if (ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_PROMPT_SUBMIT_BUTTON_BG_ENABLE) != null) {
                            CheckBoxAdapter.this.cardViewHolder.submitButtonLayout.setBackgroundColor((int) ZiaTheme.getInstance().getColor(ZiaTheme.color.ZIA_PROMPT_SUBMIT_BUTTON_BG_ENABLE));
                        } else {
                            // Without a theme color, the button gets the rounded drawable instead
                            // of a plain color.
                            CheckBoxAdapter.this.cardViewHolder.submitButtonLayout.setBackground(checkBoxItemViewHolder.itemView.getContext().getDrawable(R.drawable.background_rounded_rect));
                        }
                    }
                }
            }
        });


    }

    /**
     * The returned table holds the adapter's own lists, not copies, so later taps change them too;
     * a key is left out when its list is empty, and with nothing checked the table is empty.
     */
    public final Hashtable collectSelection() {
        Hashtable hashtable = new Hashtable();
        if (!this.labels.isEmpty()) {
            hashtable.put("label", this.labels);
        }
        if (!this.ids.isEmpty()) {
            hashtable.put("id", this.ids);
        }
        return hashtable;
    }

    @Override
    public final CheckBoxItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_check_box_item, parent, false);
        // The holder's view fields are filled here rather than in its constructor.
        CheckBoxItemViewHolder checkBoxItemViewHolder = new CheckBoxItemViewHolder(view);

        LinearLayout container =  view.findViewById(R.id.container_layout);

        checkBoxItemViewHolder.container = container;

        FontTextView labelView = view.findViewById(R.id.check_box_item);

        checkBoxItemViewHolder.labelView = labelView;

        CheckBox checkBox = view.findViewById(R.id.check_box);

        checkBoxItemViewHolder.checkBox = checkBox;

        // Each holder starts with a bold label, the chat-background tint and black text; bind may
        // replace the tint and text color from the theme.
        labelView.setTypeface(FontUtil.boldTypeface);
        Context context = view.getContext();
        container.setBackground(context.getDrawable(R.drawable.background_rounded_rect));
        container.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.colorFreshChatBg)));
        labelView.setTextColor(Color.parseColor("#000000"));
        checkBox.setEnabled(true);
        return checkBoxItemViewHolder;
    }

    /**
     * Plain holder; its three views stay null until onCreateViewHolder assigns them.
     */
    public static class CheckBoxItemViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout container;

        public FontTextView labelView;

        public CheckBox checkBox;
        public CheckBoxItemViewHolder(View view) {
            super(view);
        }
    }
}
