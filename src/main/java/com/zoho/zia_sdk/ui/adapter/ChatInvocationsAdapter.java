/*
 * Shows tappable invocation sentences in a RecyclerView and passes the tapped sentence to a
 * ChatInvocationsClickListener. The constructor copies the given list into its own ArrayList,
 * while changeInvocationsCursor swaps in the caller's list directly and redraws every row. Each
 * bind installs a fresh click listener that captures that row's sentence.
 */
package com.zoho.zia_sdk.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.zia_sdk.R;
import com.zoho.zia_sdk.handlers.ChatInvocationsClickListener;

import java.util.ArrayList;

public class ChatInvocationsAdapter extends  RecyclerView.Adapter<ChatInvocationsAdapter.MyViewHolder> {

    ArrayList<String> sentenceList = new ArrayList<>();
    ChatInvocationsClickListener chatInvocationsClickListener;
    public ChatInvocationsAdapter(ArrayList<String> list, ChatInvocationsClickListener chatInvocationsClickListener) {
        // addAll copies the entries, so later changes to the caller's list do not reach this
        // adapter.
        this.sentenceList.addAll(list);
        this.chatInvocationsClickListener = chatInvocationsClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate((R.layout.ziasdk_item_chat_invocation_sentences), parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The sentence is final so the anonymous click handler can capture it. Rebinding a
        // recycled holder replaces the listener with one for the new position.
        final String sentence = sentenceList.get(position);
        holder.sentencesView.setText(sentence);
        holder.invocationItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatInvocationsClickListener.onItemClick(sentence);
            }
        });
    }

    /**
     * Keeps the passed list itself, not a copy, and notifyDataSetChanged makes every visible row
     * rebind. A null list yields zero rows through getItemCount.
     */
    public void changeInvocationsCursor(ArrayList<String> sentenceList) {
        this.sentenceList = sentenceList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return sentenceList != null ? sentenceList.size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout invocationItem;
        TextView sentencesView;
        public MyViewHolder(View view) {
            super(view);
            invocationItem = view.findViewById(R.id.invocationItem);
            sentencesView = view.findViewById(R.id.sentencesview);

        }
    }
}
