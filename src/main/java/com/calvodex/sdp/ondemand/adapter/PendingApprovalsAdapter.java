/*
 * Lists pending approvals, each a JSON object, in a RecyclerView followed by one footer that shows
 * the total count. setData supplies the list and setViewType chooses "requests" or "changes". That
 * choice decides which object nested under approval_level is read, both when binding a row and in
 * getIds. Both should be set before rows are bound or tapped. A tap resolves the row's ids through
 * getIds and passes them to the listener given to the constructor.
 */
package com.calvodex.sdp.ondemand.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.view.RobotoTextView;
import com.calvodex.sdp.ondemand.viewholders.FooterViewHolder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PendingApprovalsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<JSONObject> pendingApprovalsList;
    private final PendingApprovalItemClickListener onPendingApprovalItemClickListener;
    private static final int APPROVAL_OR_CHANGE_ITEM = 0;
    private static final int FOOTER_ITEM = 1;
    private Context mContext;
    private String viewType;

    public PendingApprovalsAdapter(Context context, PendingApprovalItemClickListener pendingApprovalItemClickListener) {
        mContext = context;
        onPendingApprovalItemClickListener = pendingApprovalItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than APPROVAL_OR_CHANGE_ITEM gets the load-more footer layout.
        if (viewType == APPROVAL_OR_CHANGE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_pending_approval, parent, false);
            return new PendingApprovalsViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_load_more, parent, false);
            return new FooterViewHolder(view, false, null);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof PendingApprovalsViewHolder) {
            PendingApprovalsViewHolder pendingApprovalsViewHolderHolder = (PendingApprovalsViewHolder) holder;
            JSONObject approval = pendingApprovalsList.get(position);
            // Missing JSON fields leave these null and the matching views are cleared; the
            // requester name is hidden.
            String displayId = null, subject = null, requesterName = null, date = null;
            try {
                // Every get call throws when a key is missing, and the throw ends reading, so only
                // fields read before it keep values. If request has display_id but no subject,
                // only the id is shown; a missing requester or created_time leaves all four empty.
                JSONObject approvalLevel = approval.getJSONObject("approval_level");
                JSONObject request;
                JSONObject change;
                if (viewType.equals("requests")) {
                    request = approvalLevel.getJSONObject("request");
                    JSONObject requester = request.getJSONObject("requester");
                    JSONObject createdTime = request.getJSONObject("created_time");
                    displayId = request.getString("display_id");
                    subject = request.getString("subject");
                    requesterName = requester.getString("name");
                    date = createdTime.getString("display_value");
                } else if (viewType.equals("changes")) {
                    change = approvalLevel.getJSONObject("change");
                    JSONObject createdTime = change.getJSONObject("created_time");
                    displayId = change.getString("display_id");
                    subject = change.getString("title");
                    date = createdTime.getString("display_value");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (displayId != null) {
                pendingApprovalsViewHolderHolder.displayId.setText("#" + displayId);
            } else {
                pendingApprovalsViewHolderHolder.displayId.setText("");
            }
            if (subject != null) {
                pendingApprovalsViewHolderHolder.subject.setText(subject);
            } else {
                pendingApprovalsViewHolderHolder.subject.setText("");
            }
            if (requesterName != null) {
                pendingApprovalsViewHolderHolder.requesterName.setVisibility(View.VISIBLE);
                pendingApprovalsViewHolderHolder.requesterName.setText(requesterName);
            } else {
                pendingApprovalsViewHolderHolder.requesterName.setVisibility(View.GONE);
            }
            if (date != null) {
                pendingApprovalsViewHolderHolder.createdDate.setText(date);
            } else {
                pendingApprovalsViewHolderHolder.createdDate.setText("");
            }
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // The total counts only approvals, not the footer row, and INVISIBLE hides the
            // load-more prompt while keeping its space.
            footerViewHolder.totalNumber.setText(String.format(mContext.getString(R.string.sdp_pending_approvals_footer_total_data), pendingApprovalsList.size()));
            footerViewHolder.tapToLoadMore.setVisibility(View.INVISIBLE);

        }

    }

    @Override
    public int getItemCount() {
        // Null data gives no rows at all, not even a footer; otherwise 4 approvals gives 5 rows.
        return pendingApprovalsList == null ? 0 : pendingApprovalsList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position == size reaches the footer branch, for example position 4 with 4
        // approvals.
        if (position < pendingApprovalsList.size()) {
            return APPROVAL_OR_CHANGE_ITEM;
        } else {
            return FOOTER_ITEM;
        }
    }

    public void setData(ArrayList<JSONObject> pendingApprovalsList) {
        // Stores the list reference and does not notify the RecyclerView.
        this.pendingApprovalsList = pendingApprovalsList;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }


    class PendingApprovalsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RobotoTextView displayId;
        RobotoTextView subject;
        RobotoTextView requesterName;
        RobotoTextView createdDate;

        public PendingApprovalsViewHolder(View itemView) {
            super(itemView);
            displayId = itemView.findViewById(R.id.tv_display_id);
            subject = itemView.findViewById(R.id.tv_subject);
            requesterName = itemView.findViewById(R.id.tv_requester_name);
            createdDate = itemView.findViewById(R.id.tv_created_date);
            itemView.setOnClickListener(this);
        }

        public void onClick(View view) {
            int position = getAdapterPosition();
            // NO_POSITION means the holder has no current adapter position, so the tap is ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            String[] ids = getIds(position);
            // The ids passed on are all null when getIds hit a JSONException.
            onPendingApprovalItemClickListener.onPendingApprovalItemClick(ids[0], ids[1], ids[2]);
        }
    }

    public interface PendingApprovalItemClickListener{
        void onPendingApprovalItemClick(String requestId, String levelId, String approvalId);
    }
    /**
     * Returns the request or change id, the level id and the approval id, in that order. The
     * nested object is chosen by viewType.
     */
    public String[] getIds(int pos) {
        JSONObject approved = pendingApprovalsList.get(pos);
        String requestOrChangeId = null;
        String levelId = null;
        String approveId = null;
        try {
            String approvalId = approved.getString("id");
            JSONObject approvallevel = approved.getJSONObject("approval_level");
            String approvalLevelId = approvallevel.getString("id");
            JSONObject requestorchange;
            if (viewType.equals("requests")) {
                requestorchange = approvallevel.getJSONObject("request");
            } else if (viewType.equals("changes")){
                requestorchange = approvallevel.getJSONObject("change");
            } else {
                requestorchange = null;
            }
            requestOrChangeId = requestorchange.getString("id");
            // Level and approval ids are only reported once all three ids were read
            levelId = approvalLevelId;
            approveId = approvalId;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new String[]{requestOrChangeId, levelId, approveId};
    }
}
