package app.task;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calvodex.sdp.ondemand.task.activity.AddTaskFormAdapter;
import com.calvodex.sdp.ondemand.task.adapter.TaskDetailsChildAdapter;

/**
 * Turns a click into performLongClick on a view inside the holder chosen by kind.
 */
public final class FieldClickListener implements View.OnClickListener{

    public final int kind;
    public final RecyclerView.ViewHolder holder;

    public FieldClickListener(RecyclerView.ViewHolder holder_,int kind_){
        kind = kind_;
        holder = holder_;
    }

    @Override
    public final void onClick(View view_){
        // Kinds 0 to 2 all expect a TaskDetailsChildViewHolder; any other kind expects an
        // AddTaskFormAdapter.GroupOwnerSectionViewHolder. A holder of the wrong type throws
        // ClassCastException on click.
        switch(kind) {
            case 0:
                ((TaskDetailsChildAdapter.TaskDetailsChildViewHolder)holder).binding.itemLayout.performLongClick();
                break;
            case 1:
                ((TaskDetailsChildAdapter.TaskDetailsChildViewHolder)holder).binding.itemLayout.performLongClick();
                break;
            case 2:
                ((TaskDetailsChildAdapter.TaskDetailsChildViewHolder)holder).binding.itemLayout.performLongClick();
                break;
            default:
                ((AddTaskFormAdapter.GroupOwnerSectionViewHolder)holder).infoButton.performLongClick();
        }
    }
}
