/*
 * Card holder for an input prompt with a heading, a vertical list of entries, and submit and
 * discard buttons. After the card setup done by its parent, it looks up its own views, gives the
 * list a layout manager, and styles both buttons from the theme. It then colors the card in one of
 * two modes: in dark mode the buttons are hidden and the theme's disabled colors are used;
 * otherwise the buttons are shown and the normal colors are used. Each theme color lookup falls
 * back to a resource color or a fixed color when the theme returns null.
 */
package com.zoho.zia.ui.viewholder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zia.R;
import com.zoho.zia.ui.views.FontTextView;
import com.zoho.zia.utils.FontUtil;
import com.zoho.zia.utils.ZiaLog;
import com.zoho.zia.utils.ZiaTheme;

public class InputCardViewHolder extends CardViewHolder {
    public final LinearLayout discardButtonLayout;
    public final FontTextView discardButton;
    public final View dividerView;
    public final LinearLayout headerLayout;
    public final FontTextView headingText;
    public final RecyclerView invocationList;
    public final FontTextView submitButton;
    public final LinearLayout submitButtonLayout;

    public InputCardViewHolder(View itemView, boolean isDarkMode) {
        super(itemView, isDarkMode);
        this.headerLayout = (LinearLayout) itemView.findViewById(R.id.invocation_header);
        this.submitButtonLayout = (LinearLayout) itemView.findViewById(R.id.submit_button_container);
        this.discardButtonLayout = (LinearLayout) itemView.findViewById(R.id.discard_button_container);
        this.submitButton = (FontTextView) itemView.findViewById(R.id.submit_button);
        this.headingText = (FontTextView) itemView.findViewById(R.id.invocation_heading);
        this.dividerView = itemView.findViewById(R.id.divider1);
        this.invocationList = (RecyclerView) itemView.findViewById(R.id.invocation_list);
        this.discardButton = (FontTextView) itemView.findViewById(R.id.discard_button);
        Context context = itemView.getContext();
        RecyclerView mInvocationList = this.invocationList;
        // The list needs a layout manager before it can lay out any rows; this one is vertical by
        // default.
        mInvocationList.setLayoutManager(new LinearLayoutManager(context));
        ZiaTheme theme = ZiaTheme.getInstance();
        // A theme font takes priority, and a failure while setting it is logged, leaving the
        // button's current font. Without a theme font, the bold typeface from FontUtil is used.
        if (theme.getTypeface(ZiaTheme.font.ZIA_PROMPT_SUBMIT_BUTTON) != null) {
            try {
                this.submitButton.setTypeface(theme.getTypeface(ZiaTheme.font.ZIA_PROMPT_SUBMIT_BUTTON));
            } catch (Exception e) {
                ZiaLog.logError("InputCardViewHolder", e.getMessage());
            }
        } else {
            this.submitButton.setTypeface(FontUtil.boldTypeface);
        }
        // The submit text color changes only when the theme sets one; the enabled background falls
        // back to card_tint_color.
        if (theme.getColor(ZiaTheme.color.ZIA_PROMPT_SUBMIT_BUTTON_TEXT) != null) {
            this.submitButton.setTextColor(theme.getColor(ZiaTheme.color.ZIA_PROMPT_SUBMIT_BUTTON_TEXT).intValue());
        }
        if (theme.getColor(ZiaTheme.color.ZIA_PROMPT_SUBMIT_BUTTON_BG_ENABLE) != null) {
            this.submitButtonLayout.setBackgroundColor(theme.getColor(ZiaTheme.color.ZIA_PROMPT_SUBMIT_BUTTON_BG_ENABLE).intValue());
        } else {
            this.submitButtonLayout.setBackgroundColor(itemView.getResources().getColor(R.color.card_tint_color));
        }
        // The discard button follows the same font rule as submit, but its colors are not themed
        // here.
        if (theme.getTypeface(ZiaTheme.font.ZIA_PROMPT_DISCARD_BUTTON) != null) {
            try {
                this.discardButton.setTypeface(theme.getTypeface(ZiaTheme.font.ZIA_PROMPT_DISCARD_BUTTON));
            } catch (Exception e2) {
                ZiaLog.logError("InputCardViewHolder", e2.getMessage());
            }
        } else {
            this.discardButton.setTypeface(FontUtil.boldTypeface);
        }
        Context context2 = context;
        // The divider color is read once and shared by both modes, with a different fallback in
        // each.
        Integer dividerColor = theme.getColor(ZiaTheme.color.ZIA_CHAT_INVOCATIONS_DIVIDER);
        int color;
        // isDarkMode selects the disabled palette: buttons hidden, rounded header and list
        // backgrounds, and speed_bar_color or main_bg_color as fallbacks.
        if (isDarkMode) {
            Integer disabledTitleBackgroundColor = theme.getColor(ZiaTheme.color.ZIA_CHAT_INVOCATIONS_DISABLED_TITLE_BACKGROUND);
            Integer disabledHeadingColor = theme.getColor(ZiaTheme.color.ZIA_CHAT_INVOCATIONS_DISABLED_HEADING);
            Integer disabledListBgColor2 = theme.getColor(ZiaTheme.color.ZIA_CHAT_INVOCATIONS_LIST_DISABLED_BACKGROUND);
            this.submitButtonLayout.setVisibility(View.GONE);
            this.discardButtonLayout.setVisibility(View.GONE);
            this.headerLayout.setBackgroundResource(R.color.speed_bar_color);
            // Repeats the dark-mode tint already set in CardViewHolder.
            this.cardView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.main_bg_color)));
            this.headerLayout.setBackgroundResource(R.drawable.top_corer_rounded);
            this.invocationList.setBackgroundResource(R.drawable.bottom_corner_rounded_bg);
            RecyclerView recyclerView = this.invocationList;
            // The list background uses the theme's disabled list color, or speed_bar_color when
            // the theme has none.
            if (disabledListBgColor2 != null) {
                color = disabledListBgColor2.intValue();
            } else {
                color = context.getResources().getColor(R.color.speed_bar_color);
            }
            recyclerView.setBackgroundColor(color);
            this.dividerView.setBackgroundColor(dividerColor != null ? dividerColor.intValue() : context2.getResources().getColor(R.color.main_bg_color));
            LinearLayout linearLayout = this.headerLayout;
            // The header uses the disabled title color, or speed_bar_color; below, the heading
            // text uses the disabled heading color, or main_bg_color.
            if (disabledTitleBackgroundColor != null) {
                color = disabledTitleBackgroundColor.intValue();
            } else {
                color = context2.getResources().getColor(R.color.speed_bar_color);
            }
            linearLayout.setBackgroundColor(color);
            if (disabledHeadingColor != null) {
                // A single-color ColorStateList applies the heading color in every view state.
                this.headingText.setTextColor(ColorStateList.valueOf(disabledHeadingColor.intValue()));
            } else {
                this.headingText.setTextColor(context2.getResources().getColor(R.color.main_bg_color));
            }
        } else {
            Integer titleBackgroundColor = theme.getColor(ZiaTheme.color.ZIA_CHAT_INVOCATIONS_TITLE_BACKGROUND);
            Integer headingColor = theme.getColor(ZiaTheme.color.ZIA_CHAT_INVOCATIONS_HEADING);
            Integer listBgColor2 = theme.getColor(ZiaTheme.color.ZIA_CHAT_INVOCATIONS_LIST_BACKGROUND);
            // Normal mode shows both buttons and clears the header and list background resources
            // before coloring them.
            this.submitButtonLayout.setVisibility(View.VISIBLE);
            this.discardButtonLayout.setVisibility(View.VISIBLE);
            // Unlike dark mode, the card gets a plain background color on top of the tint set in
            // CardViewHolder.
            this.cardView.setBackgroundColor(context.getResources().getColor(R.color.card_tint_color));
            this.headerLayout.setBackgroundResource(0);
            this.invocationList.setBackgroundResource(0);
            RecyclerView recyclerView2 = this.invocationList;
            // In this mode the list and header fall back to card_tint_color, while the heading and
            // divider fall back to fixed hex colors.
            if (listBgColor2 != null) {
                color = listBgColor2.intValue();
            } else {
                color = context.getResources().getColor(R.color.card_tint_color);
            }
            recyclerView2.setBackgroundColor(color);
            LinearLayout linearLayout2 = this.headerLayout;
            if (titleBackgroundColor != null) {
                color = titleBackgroundColor.intValue();
            } else {
                color = context.getResources().getColor(R.color.card_tint_color);
            }
            linearLayout2.setBackgroundColor(color);
            if (headingColor != null) {
                this.headingText.setTextColor(ColorStateList.valueOf(headingColor.intValue()));
            } else {
                this.headingText.setTextColor(Color.parseColor("#242424"));
            }
            View view = this.dividerView;
            if (dividerColor != null) {
                color = dividerColor.intValue();
            } else {
                color = Color.parseColor("#e0e0e0");
            }
            view.setBackgroundColor(color);
        }
    }
}
