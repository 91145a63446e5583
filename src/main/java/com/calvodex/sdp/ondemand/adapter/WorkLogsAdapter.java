/*
 * Shows work log entries from JSONObjects in a RecyclerView, followed by a footer row, which
 * appears only when at least one entry exists. Data and the more-rows flag are supplied through
 * setData and setHasMore, and the caller then refreshes the view. A swipe reported through
 * onItemDismiss toggles one entry into the swiped state by id and position, which shows its delete
 * control and highlight. Row taps and delete taps go to the WorkLogsClickHandler. removeWorkLog
 * and resetFooter update single rows, and resetFooter uses the footer holder saved during binding.
 */
package com.calvodex.sdp.ondemand.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.interfaces.ItemTouchHelperAdapter;
import com.calvodex.sdp.ondemand.interfaces.WorkLogsClickHandler;
import com.calvodex.sdp.ondemand.util.JSONUtil;
import com.calvodex.sdp.ondemand.util.Permissions;
import com.calvodex.sdp.ondemand.view.RobotoTextView;
import com.calvodex.sdp.ondemand.viewholders.FooterViewHolder;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class WorkLogsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {
    private static final int WORKLOG_ITEM = 0;
    private static final int FOOTER_ITEM = 1;

    private Context mContext;
    private ArrayList<JSONObject> workLogsList;
    private WorkLogsClickHandler workLogsClickHandler;
    private boolean hasMore;
    private FooterViewHolder footerView;
    JSONUtil jsonUtil = JSONUtil.INSTANCE;
    Permissions permissions = Permissions.INSTANCE;
    private String swipedWorkLogId;
    /**
     * -1 means no row is swiped; it is reset to -1 on removal and when a swipe is toggled off.
     */
    private int swipedWorkLogPosition = -1;

    public WorkLogsAdapter(Context context, WorkLogsClickHandler workLogsClickHandler) {
        this.mContext = context;
        this.workLogsClickHandler = workLogsClickHandler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == WORKLOG_ITEM) {
            View workLogItemView = LayoutInflater.from(mContext).inflate(R.layout.list_item_work_log, parent, false);
            return new WorkLogsViewHolder(workLogItemView);
        } else if (viewType == FOOTER_ITEM) {
            View footerItemView = LayoutInflater.from(mContext).inflate(R.layout.layout_load_more, parent, false);
            // The footer holder is built with the hasMore value current at creation;
            // onBindViewHolder applies later changes.
            return new FooterViewHolder(footerItemView, hasMore, null);
        }
        // getItemViewType returns only the two types above, so this branch is not reached.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WorkLogsViewHolder) {

            WorkLogsViewHolder worklogHolder = (WorkLogsViewHolder) holder;
            JSONObject workLogItem = workLogsList.get(position);
            String worklogId = workLogItem.optString("id");
            String owner = workLogItem.optJSONObject("owner").optString("name");
            String entryTime = jsonUtil.getDate(workLogItem.optJSONObject("end_time").optString("value"));
            JSONObject timeSpentJSON = workLogItem.optJSONObject("time_spent");
            // For example, hours 1 and minutes 45 become "1", the hrs string, "45" and the mins
            // string, joined by spaces.
            String workTime = timeSpentJSON.optInt("hours") + " " + mContext.getString(R.string.sdp_common_hrs) + " " + timeSpentJSON.optInt("minutes") + " " + mContext.getString(R.string.sdp_common_mins_small);
            String amount = workLogItem.optString("total_charge");

            worklogHolder.ownerView.setText(owner);
            worklogHolder.entryTimeView.setText(entryTime);
            worklogHolder.workTimeView.setText(workTime);
            // total_charge arrives as a string and is parsed, then formatted with Locale.US to two
            // places, so "12.5" shows as "12.50".
            worklogHolder.amountView.setText(permissions.getCurrency() + " " + String.format(Locale.US, "%.2f", Double.parseDouble(amount)));

            // The row's tag holds the entry id, which the delete click and onItemDismiss read.
            worklogHolder.itemView.setTag(worklogId);

            // Both branches set the delete visibility and the background because recycled holders
            // may keep an earlier row's state.
            if (swipedWorkLogId != null && swipedWorkLogId.equals(worklogId)) {
                worklogHolder.deleteView.setVisibility(View.VISIBLE);
                worklogHolder.backgroundView.setBackgroundResource(R.color.nav_drawer_sel);
            } else {
                worklogHolder.deleteView.setVisibility(View.GONE);
                worklogHolder.backgroundView.setBackgroundResource(R.color.white);
            }

        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerHolder = (FooterViewHolder) holder;
            if (hasMore) {
                footerHolder.tapToLoadMore.setVisibility(View.VISIBLE);
            } else {
                // The total is shown only when no more rows remain; with 8 entries, the format
                // string receives 8.
                footerHolder.totalNumber.setText(String.format(mContext.getString(R.string.sdp_worklogs_footer_total_data), workLogsList.size()));
                footerHolder.tapToLoadMore.setVisibility(View.INVISIBLE);
            }
            // Keeps the last bound footer so resetFooter knows a footer exists to refresh.
            footerView = footerHolder;
        }
    }

    @Override
    public int getItemCount() {
        // An empty or unset list gives 0 rows, so no lone footer is shown; otherwise the count is
        // the entries plus one.
        return workLogsList != null && workLogsList.size() > 0 ? workLogsList.size() + 1 : 0;
    }

    public void setSwipedWorkLogId(String swipedWorkLogId) {
        this.swipedWorkLogId = swipedWorkLogId;
    }

    public String getSwipedWorkLogId() {
        return swipedWorkLogId;
    }

    public void setSwipedWorkLogPosition(int swipedWorkLogPosition) {
        this.swipedWorkLogPosition = swipedWorkLogPosition;
    }

    public int getSwipedWorkLogPosition() {
        return swipedWorkLogPosition;
    }

    public void setData(ArrayList<JSONObject> workLogs) {
        this.workLogsList = workLogs;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void resetFooter() {
        if (null != footerView) {
            // The footer's index equals the number of entries.
            notifyItemChanged(workLogsList.size());
        }
    }

    public void removeWorkLog(int position) {
        // Removing the row shifts the positions after it, so the swiped position and id are
        // cleared instead of being kept.
        workLogsList.remove(position);
        notifyItemRemoved(position);
        swipedWorkLogPosition = -1;
        setSwipedWorkLogId("");
    }

    @Override
    public int getItemViewType(int position) {
        // This is asked only when getItemCount is positive, which requires a non-empty list.
        if (position < workLogsList.size()) {
            return WORKLOG_ITEM;
        } else {
            return FOOTER_ITEM;
        }
    }

    @Override
    public void onItemDismiss(RecyclerView.ViewHolder holder, int direction, int position) {
        // Swiping a different row first clears the old swipe and rebinds the old row so that its
        // delete control is hidden.
        if (swipedWorkLogPosition != position) {
            setSwipedWorkLogId("");
            notifyItemChanged(swipedWorkLogPosition);
        }
        String worklogId = (String) holder.itemView.getTag();
        // After the step above, the id can still match only when the same row is swiped again. For
        // example, swiping row 3 marks it, a second swipe on row 3 clears it, and then swiping row
        // 5 marks row 5.
        if (swipedWorkLogId != null && swipedWorkLogId.equals(worklogId)) {
            setSwipedWorkLogId("");
            swipedWorkLogPosition = -1;
        } else {
            setSwipedWorkLogId(worklogId);
            swipedWorkLogPosition = position;
        }
        // Rebinds the swiped row so that its delete control and highlight match the new state.
        notifyItemChanged(position);
    }


    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Reordering is not supported; every move is refused.
        return false;
    }

    private class WorkLogsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RobotoTextView ownerView, entryTimeView, workTimeView, amountView;
        View deleteView, backgroundView;

        WorkLogsViewHolder(View itemView) {
            super(itemView);
            ownerView = (RobotoTextView) itemView.findViewById(R.id.owner_name);
            entryTimeView = (RobotoTextView) itemView.findViewById(R.id.entry_time);
            workTimeView = (RobotoTextView) itemView.findViewById(R.id.work_time);
            amountView = (RobotoTextView) itemView.findViewById(R.id.work_amount);
            deleteView = itemView.findViewById(R.id.delete);
            backgroundView = itemView.findViewById(R.id.container_layout);
            deleteView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, so it reflects inserts or removals made since
            // binding.
            int position = getAdapterPosition();
            switch (v.getId()) {
                case R.id.delete:
                    // The delete control passes the entry id from the row tag with its position;
                    // any other click on the row is reported as an item click.
                    workLogsClickHandler.onDeleteClick((String) itemView.getTag(), position);
                    break;
                default:
                    workLogsClickHandler.onItemClick(position);
                    break;
            }
        }
    }
}
