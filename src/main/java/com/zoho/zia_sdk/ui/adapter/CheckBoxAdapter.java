/*
 * Renders a list of option Hashtables as checkboxes and tracks which labels and ids are selected,
 * which getSelectedItems then returns. The constructor seeds the selections from the data. Each
 * tap toggles the checkbox, adds or removes the option's label and id, writes or drops the
 * isChecked flag on the option map itself, and recolors the submit area of the owning
 * InputCardViewHolder. setReadOnly must be called before rows are created and bound, because both
 * the holder styling and the click wiring read it.
 */
package com.zoho.zia_sdk.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.zoho.zia_sdk.R;
import com.zoho.zia_sdk.ui.viewholder.InputCardViewHolder;
import com.zoho.zia_sdk.ui.views.FontTextView;
import com.zoho.zia_sdk.utils.CommonUtil;
import com.zoho.zia_sdk.utils.FontUtil;
import com.zoho.zia_sdk.utils.ZiaTheme;

import java.util.ArrayList;
import java.util.Hashtable;

public class CheckBoxAdapter extends RecyclerView.Adapter<CheckBoxAdapter.CheckBoxItemViewHolder> {


    /**
     * Raw list whose entries are cast to Hashtable. Each option is read for its "label", "id" and
     * "isChecked" keys.
     */
    ArrayList checkboxList;
    String type;
    Activity activity;
    InputCardViewHolder inputCardViewHolder;
    private boolean isReadOnly;

    /**
     * The list is stored by reference, so toggling the isChecked flags changes the caller's option
     * maps too.
     */
    public CheckBoxAdapter(Activity activity, ArrayList checkboxList, String type, InputCardViewHolder inputCardViewHolder) {
        this.checkboxList = checkboxList;
        this.type = type;
        this.activity = activity;
        this.inputCardViewHolder = inputCardViewHolder;
        // The selections start with the options that arrive already marked "isChecked".
        selectedItems = new ArrayList<>();
        selectedIDs = new ArrayList<>();
        for (Object item : checkboxList) {
            Hashtable option = (Hashtable) item;
            if (CommonUtil.getBoolean(option.get("isChecked"))) {
                selectedItems.add(CommonUtil.getString(option.get("label")));
                // An option without an id still adds its label, so the two lists can differ in
                // length. For example, two checked options where only one has an id give two
                // labels and one id.
                if (option.containsKey("id")) {
                    selectedIDs.add(CommonUtil.getString(option.get("id")));
                }
            }
        }
    }

    /**
     * Only affects holders created and rows bound after the call. Rows already on screen keep
     * their styling and listeners until they are rebound.
     */
    public void setReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }


    @Override
    public CheckBoxItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate((R.layout.ziasdk_item_session_checkbox), parent, false);
        CheckBoxItemViewHolder checkBoxItemViewHolder = new CheckBoxItemViewHolder(view, isReadOnly);
        return checkBoxItemViewHolder;
    }

    /**
     * These are declared below the constructor but assigned in it, so they are non-null for the
     * adapter's whole life.
     */
    private ArrayList<String> selectedItems, selectedIDs;

    /**
     * Builds a fresh map whose "label" and "id" keys hold the live selection lists, leaving out
     * any key whose list is empty. With nothing selected the map is empty.
     */
    public Hashtable getSelectedItems() {
        Hashtable hashtable = new Hashtable();
        if (!selectedItems.isEmpty()) {
            hashtable.put("label", selectedItems);
        }
        if (!selectedIDs.isEmpty()) {
            hashtable.put("id", selectedIDs);
        }
        return hashtable;
    }

    @Override
    public void onBindViewHolder(final CheckBoxItemViewHolder holder, int position) {
        final Hashtable option = (Hashtable) checkboxList.get(position);
        // On every bind, the option's isChecked flag decides the checkbox state, not the selection
        // lists. This is why the click handler keeps the flag in step.
        if (CommonUtil.getBoolean(option.get("isChecked"))) {
            holder.checkbox_item_checkbox.setChecked(true);
        } else {
            // Only unchecked boxes are tinted here: a muted tint when read-only, the primary tint
            // otherwise.
            if (isReadOnly) {
                holder.checkbox_item_checkbox.setButtonTintList(ColorStateList.valueOf(holder.checkbox_item_checkbox.getContext().getResources()
                                .getColor(R.color.ziasdk_primary_alpha_text_color)));
            } else {
                holder.checkbox_item_checkbox.setButtonTintList(ColorStateList.valueOf(holder.checkbox_item_checkbox.getContext().getResources()
                        .getColor(R.color.ziasdk_primary)));
            }
            holder.checkbox_item_checkbox.setChecked(false);
        }
        // The option's id is stored as the text view's tag.
        holder.checkbox_item_text.setTag(CommonUtil.getString(option.get("id")));
        holder.checkbox_item_text.setText(CommonUtil.getString(option.get("label")));

        if (!isReadOnly) {
            holder.checkbox_item_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The checkbox's current state sets the direction of the toggle. The listener
                    // is created per bind, so it acts on this row's own option map.
                    if (holder.checkbox_item_checkbox.isChecked()) {

                        holder.checkbox_item_checkbox.setChecked(false);
                        // List.remove drops only the first equal entry, so duplicate labels across
                        // options are removed one at a time.
                        selectedItems.remove(CommonUtil.getString(option.get("label")));

                        if (option.containsKey("id")) {
                            selectedIDs.remove(CommonUtil.getString(option.get("id")));

                        }
                        option.remove("isChecked");
                        // When the last selection is removed, the submit area switches to the
                        // theme's disabled color, or to white if the theme sets none.
                        if (selectedItems.size() <= 0) {
                            if (ZiaTheme.getInstance().get(ZiaTheme.color.ZIA_CHAT_WINDOW_PROMPT_SUBMIT_BUTTON_BG_DISABLE) != null) {
                                inputCardViewHolder.input_card_bottom_parent.setBackgroundColor(ZiaTheme.getInstance().get(ZiaTheme.color.ZIA_CHAT_WINDOW_PROMPT_SUBMIT_BUTTON_BG_DISABLE));
                            } else {
                                inputCardViewHolder.input_card_bottom_parent.setBackgroundColor(view.getContext().getResources().getColor(R.color.ziasdk_white));
                            }
                        }
                    } else {
                        holder.checkbox_item_checkbox.setChecked(true);
                        selectedItems.add(CommonUtil.getString(option.get("label")));

                        if (option.containsKey("id")) {
                            selectedIDs.add(CommonUtil.getString(option.get("id")));

                        }

                        option.put("isChecked", true);
                        // Always true right after the add. The submit area takes the theme's
                        // enabled color, or white if the theme sets none.
                        if (selectedItems.size() > 0) {
                            if (ZiaTheme.getInstance().get(ZiaTheme.color.ZIA_CHAT_WINDOW_PROMPT_SUBMIT_BUTTON_BG_ENABLE) != null) {
                                inputCardViewHolder.input_card_bottom_parent.setBackgroundColor(ZiaTheme.getInstance().get(ZiaTheme.color.ZIA_CHAT_WINDOW_PROMPT_SUBMIT_BUTTON_BG_ENABLE));
                            } else {
                                inputCardViewHolder.input_card_bottom_parent.setBackgroundColor(view.getContext().getResources().getColor(R.color.ziasdk_white));
                            }
                        }
                    }
                }
            });
        } else {
            // Clearing the listener matters because a recycled holder may still carry the handler
            // of an editable row.
            holder.checkbox_item_parent.setOnClickListener(null);
        }

    }

    @Override
    public int getItemCount() {
        return checkboxList.size();
    }


    /**
     * Holder styling is fixed at creation from the read-only flag passed in, so a holder is not
     * restyled if the flag changes later.
     */
    public static class CheckBoxItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout checkbox_item_parent;
        FontTextView checkbox_item_text;
        CheckBox checkbox_item_checkbox;

        public CheckBoxItemViewHolder(View view, boolean isReadOnly) {
            super(view);
            checkbox_item_parent = view.findViewById(R.id.checkbox_item_parent);
            checkbox_item_text = view.findViewById(R.id.checkbox_item_text);
            checkbox_item_checkbox = view.findViewById(R.id.checkbox_item_checkbox);
            // The typeface is looked up by name through FontUtil for every holder created.
            Typeface font = FontUtil.getTypeface("Roboto-Medium");
            checkbox_item_text.setTypeface(font);
            Context context = view.getContext();
            // Read-only rows get muted text, a flat background and a disabled checkbox. Editable
            // rows get a ripple background, black text and an enabled checkbox.
            if (isReadOnly) {
                checkbox_item_text.setTextColor(ContextCompat.getColor(context, R.color.ziasdk_primary_alpha_text_color));
                checkbox_item_parent.setBackgroundResource(R.color.ziasdk_primary_call_bg);
                checkbox_item_parent.setBackgroundTintList(ColorStateList.valueOf
                        (context.getResources().getColor(R.color.ziasdk_primary_call_bg)));
                checkbox_item_checkbox.setEnabled(false);
            } else {
                checkbox_item_parent.setBackground(context.getDrawable(R.drawable.ziasdk_ripple_custom));
                checkbox_item_parent.setBackgroundTintList(ColorStateList.valueOf
                        (context.getResources().getColor(R.color.ziasdk_white)));

                checkbox_item_text.setTextColor(Color.parseColor("#000000"));
                checkbox_item_checkbox.setEnabled(true);
            }

        }
    }

}
