/*
 * Binds a list of sentence strings to a RecyclerView, one text row per sentence, inflated from
 * ziasdk_item_invocation_sentences. The list passed to the constructor is kept by reference, and a
 * null list shows zero rows.
 */
package com.zoho.zia_sdk.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zoho.zia_sdk.R;

import java.util.ArrayList;

public class CallInvocationsAdapter extends RecyclerView.Adapter<CallInvocationsAdapter.MyViewHolder> {
    ArrayList<String> sentences;
    public CallInvocationsAdapter(ArrayList<String> sentences) {
        this.sentences = sentences;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate((R.layout.ziasdk_item_invocation_sentences), parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // With a null list getItemCount reports zero rows, so binding should not run; the guard
        // covers that case anyway.
        if (sentences != null){
            String sentence = sentences.get(position);
            holder.sentencesView.setText(sentence);
        }

    }

    @Override
    public int getItemCount() {

        return (sentences != null)?sentences.size():0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView sentencesView;

        public MyViewHolder(View view) {
            super(view);
            // The row's text view is found once here, so binding does not search the view tree
            // again.
            sentencesView = (TextView) view.findViewById(R.id.sentencesview);

        }
    }
}
