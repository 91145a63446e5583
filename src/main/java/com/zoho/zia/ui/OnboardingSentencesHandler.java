/*
 * Receives the onboarding sentences as a list of sentence objects and copies each one's text into
 * a new list. That list is handed to the chat screen's invocations adapter, which is then
 * refreshed. If the invocations panel is gone, it hides the keyboard, shows and animates in the
 * panel and its header, and animates out the input card.
 */
package com.zoho.zia.ui;

import com.zoho.zia.Zia;
import com.zoho.zia.model.ZiaOnBoardingSentence;
import com.zoho.zia.ui.adapter.ChatInvocationsAdapter;
import com.zoho.zia.utils.CommonUtil;

import java.util.ArrayList;

public final class OnboardingSentencesHandler implements Zia.ResultHandler {

    public final ChatActivity$4 activity;

    public OnboardingSentencesHandler(ChatActivity$4 activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object param) {
        // Each element must be a ZiaOnBoardingSentence, or the cast in the loop throws.
        ArrayList arr = (ArrayList) param;

        ChatActivity$4 callback = this.activity;
        ArrayList texts = new ArrayList();

        for (Object element : arr) {

            ZiaOnBoardingSentence sentence = (ZiaOnBoardingSentence) element;
            texts.add(sentence.getSentence());
        }

        ChatActivity context = callback.this$0;

        ChatInvocationsAdapter adapter = context.invocationsAdapter;
        // The adapter's list is replaced rather than merged, so earlier phrases are dropped.
        adapter.items = texts;
        adapter.notifyDataSetChanged();
        // Reveal the invocations list only when it is currently hidden
        if (context.viewHolder.invocationsLayout.getVisibility() == 8) {
            CommonUtil.hideKeyboard(context.viewHolder.inputView);
            context.viewHolder.setState(0);
            // 0 and 8 are View.VISIBLE and View.GONE.
            context.viewHolder.invocationsLayout.setVisibility(0);
            context.viewHolder.invocationsLayout.startAnimation(context.showAnimation);
            context.viewHolder.invocationsHeader.setVisibility(0);
            context.viewHolder.invocationsHeader.startAnimation(context.fadeInAnimation);
            context.viewHolder.inputCard.startAnimation(context.hideAnimation);
            context.viewHolder.inputCard.setVisibility(8);
        }
    }
}
