/*
 * Shows work log entries, each held as a JSONObject, in a RecyclerView, with one extra footer row
 * after the last entry. Each entry row shows the owner, the end time, the hours and minutes spent
 * and a currency amount. The footer shows how many entries are shown and, when more rows exist, a
 * tap-to-load prompt, and it passes its clicks to the footer listener. A swipe reported through
 * onItemDismiss marks one entry as current by its id, and binding then reveals that row's delete
 * control and highlight. Tapping delete passes the row's position to the WorkLog fragment, and
 * getItemCount also switches the optional empty view.
 */
package com.calvodex.sdp.ondemand.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.fragments.WorkLog;
import com.calvodex.sdp.ondemand.interfaces.ItemTouchHelperAdapter;
import com.calvodex.sdp.ondemand.interfaces.OnClickEventListener;
import com.calvodex.sdp.ondemand.util.JSONUtil;
import com.calvodex.sdp.ondemand.util.Permissions;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class WorkLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {
    private int textViewResourceId;
    private WorkLog workLog;
    private ArrayList<JSONObject> list;
    private Activity context;
    OnClickEventListener mOnClickEventListener;
    View.OnClickListener mOnFooterClickListener;
    /**
     * Id of the entry whose delete control is shown; an empty string means no entry is marked.
     */
    private String currentWorklogId = "";
    /**
     * Direction of the last swipe; onItemDismiss compares it with the next swipe to decide whether
     * to clear the marked entry.
     */
    private int currentDirection;
    private boolean hasMoreRows;
    JSONUtil jsonUtil = JSONUtil.INSTANCE;
    Permissions permissions = Permissions.INSTANCE;
    private View emptyView;

    public class WorklogHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView ownerView, entryTimeView, workTimeView, amountView;
        View deleteView, backgroundView, itemView;

        public WorklogHolder(View itemView) {
            super(itemView);
            ownerView = (TextView) itemView.findViewById(R.id.owner_name);
            entryTimeView = (TextView) itemView.findViewById(R.id.entry_time);
            workTimeView = (TextView) itemView.findViewById(R.id.work_time);
            amountView = (TextView) itemView.findViewById(R.id.work_amount);
            deleteView = itemView.findViewById(R.id.delete);
            backgroundView = itemView.findViewById(R.id.container_layout);
            this.itemView = itemView;
            itemView.setOnClickListener(this);
        }

        public View getItemView() {
            return itemView;
        }

        @Override
        public void onClick(View v) {
            if (mOnClickEventListener != null) {
                // Only the position is passed on, so the listener must read the entry from its own
                // copy of the list.
                mOnClickEventListener.onItemClick(v, getPosition());
            }
        }
    }

    public class FooterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView countView, tapToLoadView;
        View loadMoreView, progressView;

        public FooterHolder(View itemView) {
            super(itemView);
            countView = (TextView) itemView.findViewById(R.id.loadMore);
            tapToLoadView = (TextView) itemView.findViewById(R.id.tapToLoadMore);
            loadMoreView = itemView.findViewById(R.id.load_more_layout);
            progressView = itemView.findViewById(R.id.load_more_progress);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnFooterClickListener != null) {
                mOnFooterClickListener.onClick(v);
            }
        }
    }

    public WorkLogAdapter(WorkLog workLog, Activity context, int textViewResourceId,
                          ArrayList<JSONObject> objects, boolean hasMoreRows) {
        this.textViewResourceId = textViewResourceId;
        this.list = objects;
        this.context = context;
        this.workLog = workLog;
        this.hasMoreRows = hasMoreRows;
    }

    public void setOnClickEventListener(OnClickEventListener OnClickEventListener){
        this.mOnClickEventListener = OnClickEventListener;
    }

    public void setOnFooterClickListener(View.OnClickListener onClickListener){
        this.mOnFooterClickListener = onClickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 1000 marks the load-more footer row
        if (viewType == 1000) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_requests_load_more, parent, false);
            return new FooterHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(textViewResourceId, parent, false);
            return new WorklogHolder(itemView);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The footer always sits at index list.size(); for example, with 4 entries, position 4 is
        // the footer.
        if(list != null)
            if (position == (list.size())) {
                return 1000;
            }
        // Entry rows use the base adapter's default type, which never equals 1000.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int worklogPosition) {
        try {
            if (holder instanceof WorklogHolder) {
                WorklogHolder worklogHolder = (WorklogHolder) holder;
                JSONObject json = list.get(worklogPosition);
                String worklogId = json.optString("id");
                JSONObject userJSON = json.optJSONObject("owner");
                JSONObject timeJSON = json.optJSONObject("end_time");
                String owner = userJSON != null ? userJSON.optString("name") : "";
                // The end time's raw value is formatted by jsonUtil.getDate; a missing end_time
                // object leaves the text empty.
                String entryTime = timeJSON != null ? jsonUtil.getDate(timeJSON.optString("value")) : "";
                JSONObject timeSpentJSON = json.optJSONObject("time_spent");
                // For example, hours 2 and minutes 30 become "2", the hrs string, "30" and the
                // mins string, joined by spaces.
                String workTime = timeSpentJSON != null ? (String.valueOf(timeSpentJSON.optInt("hours")) + " " + context.getString(R.string.sdp_common_hrs) + " " + String.valueOf(timeSpentJSON.optInt("minutes")) + " " + context.getString(R.string.sdp_common_mins_small)) : "";

                worklogHolder.ownerView.setText(owner);
                worklogHolder.entryTimeView.setText(entryTime);
                worklogHolder.workTimeView.setText(workTime);

                double amount = json.optDouble("AMOUNT");
                // Locale.US forces a dot decimal point and two places, so 12.5 shows as "12.50"
                // after the currency.
                worklogHolder.amountView.setText(permissions.getCurrency() + " " + String.format(Locale.US,"%.2f", amount));

                worklogHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index captured at bind time is the one passed to deleteWorkLog.
                        workLog.deleteWorkLog(worklogPosition);
                    }
                });

                // Recycled holders may still show an earlier row's state, so both branches set the
                // delete visibility and the background.
                if(currentWorklogId != null && currentWorklogId.equals(worklogId)) {
                    worklogHolder.deleteView.setVisibility(View.VISIBLE);
                    worklogHolder.backgroundView.setBackgroundResource(R.color.nav_drawer_sel);
                } else {
                    worklogHolder.deleteView.setVisibility(View.GONE);
                    worklogHolder.backgroundView.setBackgroundResource(R.color.white);
                }

                // The id is stored on the row view so that onItemDismiss can tell which entry was
                // swiped.
                worklogHolder.itemView.setTag(R.id.worklog_option, worklogId);

            } else {
                FooterHolder footerHolder = (FooterHolder) holder;
                // For the footer, the position equals the entry count, so 5 entries show "5"
                // followed by the shown-string.
                footerHolder.countView.setText(worklogPosition + context.getString(R.string.sdp_worklog_shown));
                footerHolder.tapToLoadView.setVisibility(hasMoreRows ? View.VISIBLE : View.INVISIBLE);
                // Each bind resets the footer to its idle state: the progress view is hidden and
                // the load-more layout is shown.
                footerHolder.progressView.setVisibility(View.GONE);
                footerHolder.loadMoreView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setEmptyView(View view) {
        this.emptyView = view;
        // getItemCount counts the footer, so a value of 1 or less means there are no entries.
        emptyView.setVisibility(getItemCount() <= 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        if (list == null) {
            return 0;
        }
        int size = list.size();
        if(emptyView != null) {
            // Asking for the count also refreshes the empty view, which keeps it in step with the
            // list.
            emptyView.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
        }
        return size + 1;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Rows cannot be reordered; every drag is refused.
        return false;
    }

    @Override
    public void onItemDismiss(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        if(viewHolder != null && viewHolder instanceof WorklogHolder) {
            WorklogHolder worklogHolder = (WorklogHolder) viewHolder;
            String worklogId = (String) worklogHolder.getItemView().getTag(R.id.worklog_option);
            // Swiping the marked row in a direction other than the last swipe clears the mark.
            // Swiping it in the same direction keeps it marked, and swiping any other row marks
            // that row instead.
            if (worklogId != null && worklogId.equals(currentWorklogId) && currentDirection != direction) {
                worklogId = "";
            }
            setCurrentWorkLogId(worklogId);
            // The whole list is rebound so that the previously marked row loses its delete control
            // and highlight.
            notifyDataSetChanged();
            // The direction is stored only after the check so the next swipe is compared with this
            // one.
            currentDirection = direction;
        }
    }

    public void setCurrentWorkLogId(String currentWorklogId) {
        this.currentWorklogId = currentWorklogId;
    }

    public String getCurrentWorkLogId() {
        return this.currentWorklogId;
    }
}
