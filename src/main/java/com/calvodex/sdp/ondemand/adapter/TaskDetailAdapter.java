/*
 * Shows the subject and description of each task detail item in a list row. Items come from
 * setData, which does not notify, so callers refresh the adapter after setting data.
 */
package com.calvodex.sdp.ondemand.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.fragments.TaskView;
import com.calvodex.sdp.ondemand.view.RobotoTextView;

import java.util.ArrayList;

public class TaskDetailAdapter extends RecyclerView.Adapter<TaskDetailAdapter.TaskDetailViewHolder> {
    private Context mContext;
    private ArrayList<TaskView.DetailListItem> taskDetails;

    public TaskDetailAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public TaskDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TaskDetailViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_task_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(TaskDetailViewHolder holder, int position) {
        // Reads the item's public subject and description fields directly.
        TaskView.DetailListItem task = taskDetails.get(position);
        holder.subject.setText(task.subject);
        holder.description.setText(task.description);
    }

    /**
     * Does not notify; call a notify method after setting data.
     */
    public void setData(ArrayList<TaskView.DetailListItem> taskDetails) {
        this.taskDetails = taskDetails;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return this.taskDetails == null ? 0 : this.taskDetails.size();
    }

    class TaskDetailViewHolder extends RecyclerView.ViewHolder {
        RobotoTextView subject, description;
        TaskDetailViewHolder(View itemView) {
            super(itemView);
            subject = (RobotoTextView)itemView.findViewById(R.id.tv_title);
            description = (RobotoTextView)itemView.findViewById(R.id.tv_description);
        }
    }
}
