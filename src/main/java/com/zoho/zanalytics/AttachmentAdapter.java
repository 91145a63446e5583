/*
 * Feeds the attachments list kept by the SupportModel singleton to a RecyclerView. t inflates one
 * data-bound single_attachment row and wraps it in an AttachmentHolder, and r passes each holder
 * and its position to SupportModel so it can fill the row.
 */
package com.zoho.zanalytics;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.f_2;
import androidx.recyclerview.widget.RecyclerView;

class AttachmentAdapter extends RecyclerView.e_2 {

    @NonNull
    @Override
    public RecyclerView.b0_2 t(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        SingleAttachmentBinding singleAttachmentBinding = (SingleAttachmentBinding) f_2.c(layoutInflater,com.calvodex.sdp.ondemand.R.layout.single_attachment,parent,false);
        return new AttachmentHolder(singleAttachmentBinding);
    }

    @Override
    public void r(@NonNull RecyclerView.b0_2 holder, int position) {
        SupportModel.getInstance().setPostAttachment((AttachmentHolder) holder,position);
    }

    @Override
    public int f() {
        // The count is read from SupportModel.attachments on every call, so it always matches that
        // list's current size.
        return SupportModel.getInstance().attachments.size();
    }

    public static class AttachmentHolder extends RecyclerView.b0_2 {

        public SingleAttachmentBinding binding;

        public AttachmentHolder(SingleAttachmentBinding binding) {
            super(binding.m1);
            this.binding = binding;
            binding.g();
        }
    }
}
