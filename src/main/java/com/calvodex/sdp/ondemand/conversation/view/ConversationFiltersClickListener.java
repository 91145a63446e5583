/*
 * Handles two clicks on the conversation list screen, chosen by the action code given at
 * construction: code 0 opens the conversation filter bottom sheet, and any other code sends a back
 * press through the activity's dispatcher.
 */
package com.calvodex.sdp.ondemand.conversation.view;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public final class ConversationFiltersClickListener implements View.OnClickListener {
    public final int action;
    public final ConversationListActivity activity;

    public ConversationFiltersClickListener(ConversationListActivity conversationListActivity, int i) {
        this.action = i;
        this.activity = conversationListActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ConversationListActivity listActivity = this.activity;
                int i = ConversationListActivity.START_PAGE;
                Fragment fragment = listActivity.getSupportFragmentManager().findFragmentByTag("conversation_filters_dialog");
                // The tag lookup keeps a second sheet from opening while one is already added, for
                // example after a quick double tap. A sheet that is found but not added is
                // replaced by a new one.
                if (fragment == null || !fragment.isAdded()) {
                    ConversationFilterBottomSheet conversationFilterBottomSheet = new ConversationFilterBottomSheet();
                    Bundle bundle = new Bundle();
                    // The sheet starts with the view model's current notes and notification flags,
                    // so it opens showing the filters already in effect.
                    bundle.putBoolean("show_notes", listActivity.getViewModel().showNotes);
                    bundle.putBoolean("show_notification", listActivity.getViewModel().showNotification);
                    conversationFilterBottomSheet.setArguments(bundle);
                    conversationFilterBottomSheet.show(listActivity.getSupportFragmentManager(), "conversation_filters_dialog");
                    return;
                }
                return;
            default:
                int i2 = ConversationListActivity.START_PAGE;
                ConversationListActivity conversationListActivity = this.activity;
                conversationListActivity.getOnBackPressedDispatcher().onBackPressed();
                return;
        }
    }
}
