/*
 * Each entry is a single string holding a field name and a message separated by a hyphen, split
 * apart only when the row is bound. add appends at the end and remove deletes by index, each
 * telling the RecyclerView which rows changed so only those rebind.
 */
package com.calvodex.sdp.ondemand.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvodex.sdp.ondemand.R;

import java.util.ArrayList;

/**
 * Lists asset fields that failed, each shown with its failure message.
 */

public class FailedAssetsAdapter extends RecyclerView.Adapter<FailedAssetsAdapter.ViewHolder> {

    Context context;
    /**
     * Default layout, replaced by the constructor's argument.
     */
    int layoutResourceId=R.layout.list_item_failed_assets;
    ArrayList<String> assetsList = new ArrayList<>();

    public FailedAssetsAdapter(Context context, int layoutResourceId, ArrayList<String> assetsList){
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.assetsList = assetsList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView fieldName, failureMessage;

        public ViewHolder(View itemView) {
            super(itemView);
            fieldName = itemView.findViewById(R.id.asset_field);
            failureMessage = itemView.findViewById(R.id.failure_message);
        }

        @Override
        public void onClick(View view) {

        }
    }

    @Override
    public FailedAssetsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutResourceId, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FailedAssetsAdapter.ViewHolder holder, int position) {
        String model = assetsList.get(position);
        // Splits at the first hyphen only, so "Serial-Value-missing" shows "Serial" and
        // "Value-missing". Every entry needs a hyphen; without one indexOf gives -1 and substring
        // throws.
        String name = model.substring(0,model.indexOf("-"));
        String message = model.substring(model.indexOf("-")+1);
        holder.fieldName.setText(name);
        holder.failureMessage.setText(message);
    }

    @Override
    public int getItemCount() {
        return assetsList.size();
    }

    public void add(String model) {
        int position = getItemCount();
        assetsList.add(position, model);
        notifyItemInserted(position);
    }

    public void remove(int position) {
        assetsList.remove(position);
        notifyItemRemoved(position);
        // Rows after the removed one shift up by one, so their positions are refreshed too; with 5
        // items and position 1 removed, the range covers positions 1 to 3.
        notifyItemRangeChanged(position, assetsList.size() - position);
    }

}
