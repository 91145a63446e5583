/*
 * Shows approval records held as JSON objects, followed by one footer row that reports how many
 * records are shown and offers to load more. getItemCount reserves one slot past the data for the
 * footer, and getItemViewType makes every index below the list size an ITEM and the last slot the
 * FOOTER, so onCreateViewHolder and onBindViewHolder branch the same way. Clicks go to an
 * ItemClickListener: an item row reports its adapter position, while the footer switches itself to
 * a loading state and asks for more. setData must be called before anything shows. setFooter works
 * on the footer view captured when a footer holder was created, so it needs a footer to have been
 * laid out first.
 */
package com.calvodex.sdp.ondemand.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.view.RobotoTextView;

import java.util.ArrayList;

import org.json.JSONObject;

public class RequestApprovalsAdapter extends RecyclerView.Adapter {
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; the footer is
     * 0 and a record row is 1.
     */
    private static final int ITEM = 1;
    private static final int FOOTER = 0;
    /**
     * Records shown in order; stays null until setData, and getItemCount reports 0 while it is
     * null.
     */
    private ArrayList<JSONObject> approvalsList;
    /**
     * Whether more records can be fetched; read when the footer is bound, created and clicked, so
     * it should be set before the footer is refreshed.
     */
    private boolean hasMore;

    private Context mContext;
    /**
     * The view of the most recently created footer holder, kept so setFooter can reset it without
     * going through a bind.
     */
    private View footerStaticView;
    private final ItemClickListener onItemClickListener;

    public RequestApprovalsAdapter (Context mContext, ItemClickListener onClickListener) {
        this.mContext = mContext;
        this.onItemClickListener = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the two codes yields null, but getItemViewType only ever
        // returns those two.
        return viewType == ITEM ? new RequestApprovalsViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_request_approvals, parent, false)) :
                viewType == FOOTER ? new FooterViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_load_more, parent, false)) : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The position check keeps a record holder from being bound at the footer index.
        if (holder instanceof RequestApprovalsViewHolder && position < approvalsList.size()) {
            JSONObject object = approvalsList.get(position);
            RequestApprovalsViewHolder approvalHolder = (RequestApprovalsViewHolder) holder;
            // Expects every record to carry an approver object, since optJSONObject gives null
            // when the key is absent.
            approvalHolder.approverName.setText(object.optJSONObject("approver").optString("name"));
            // org.json renders a JSON null as the text "null", so that value and a null both show
            // "-"; an absent key gives an empty string, which is shown as is.
            String comments = object.optString("comments") == null || object.optString("comments").equalsIgnoreCase("null")
                    ? "-" : object.optString("comments");
            approvalHolder.comments.setText(comments);
            // Falls back to "-" when sent_on is absent or has no display_value.
            String sentTime = object.optJSONObject("sent_on") == null ? "-" : object.optJSONObject("sent_on").optString("display_value", "-");
            approvalHolder.sentTime.setText(sentTime);
            approvalHolder.status.setText(object.optJSONObject("status").optString("name"));
            // Only these three status names set a colour; any other name leaves the colour the
            // view already had.
            switch (object.optJSONObject("status").optString("name")) {
                case "Pending Approval":
                    approvalHolder.status.setTextColor(mContext.getResources().getColor(R.color.orange_theme_accent));
                    break;

                case "Approved" :
                    approvalHolder.status.setTextColor(mContext.getResources().getColor(R.color.green_theme_primary));
                    break;

                case "Denied" :
                    approvalHolder.status.setTextColor(mContext.getResources().getColor(R.color.red_theme_primary));
                    break;
            }
        }
        else if (holder instanceof FooterViewHolder && position == approvalsList.size()) {
            FooterViewHolder footerHolder = (FooterViewHolder) holder;
            // With 20 records loaded the text reads "20 " followed by the heading string.
            footerHolder.approvalNumber.setText(approvalsList.size() + " "+mContext.getString(R.string.sdp_request_approvals_footer_heading));
            // With nothing more to fetch the tap prompt is hidden but keeps its space; otherwise
            // the prompt is shown and the row becomes clickable.
            if(!hasMore) {
                footerHolder.tapToloadMore.setVisibility(View.INVISIBLE);
            }else {
                footerHolder.tapToloadMore.setVisibility(View.VISIBLE);
                footerHolder.tapToloadMore.setText(mContext.getString(R.string.sdp_tap_to_load_more));
                footerHolder.itemView.setOnClickListener(footerHolder);
            }
        }

    }

    @Override
    public int getItemCount() {
        // The extra 1 is the footer, so an empty but non-null list still shows a footer reading "0
        // ...".
        return this.approvalsList == null ? 0 : this.approvalsList.size()+1;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Returns the footer from its loading state to the count and tap prompt, for example after a
     * fetch ends, then rebinds the footer slot. Needs footerStaticView to be set, that is, a
     * footer must have been created.
     */
    public void setFooter() {
        RobotoTextView approvalNumber = (RobotoTextView) footerStaticView.findViewById(R.id.tv_total_number_shown);
        RobotoTextView tapToloadMore = (RobotoTextView) footerStaticView.findViewById(R.id.tv_tap_to_load_more);
        ProgressBar loadMoreProgressBar = (ProgressBar) footerStaticView.findViewById(R.id.pb_load_more);
        RobotoTextView loadingMore = (RobotoTextView) footerStaticView.findViewById(R.id.tv_load_more);

        approvalNumber.setText(approvalsList.size() + " "+ mContext.getString(R.string.sdp_request_approvals_footer_heading));
        loadingMore.setText(mContext.getString(R.string.sdp_request_approvals_loading_more));
        if(!hasMore) {
            tapToloadMore.setVisibility(View.INVISIBLE);
        }
        else tapToloadMore.setText(mContext.getString(R.string.sdp_tap_to_load_more));

        approvalNumber.setVisibility(View.VISIBLE);
        tapToloadMore.setVisibility(View.VISIBLE);
        loadMoreProgressBar.setVisibility(View.GONE);
        loadingMore.setVisibility(View.GONE);

        // The footer index equals the list size, so this rebinds only the footer.
        notifyItemChanged(approvalsList.size());
    }

    /**
     * Empties the old list before swapping in the new one, then redraws everything, the footer
     * included.
     */
    public void setData(ArrayList<JSONObject> detailList) {
        if(this.approvalsList != null)
            this.approvalsList.clear();
        this.approvalsList = detailList;
        notifyDataSetChanged();
    }

    /**
     * Reports one insertion at the last record index; it expects the new record to have been added
     * to the list passed to setData.
     */
    public void appendNewData() {
        notifyItemInserted(this.approvalsList.size()-1);
    }

    @Override
    public int getItemViewType(int position) {
        // Only reached when getItemCount is above 0, which means approvalsList is set.
        if (position < this.approvalsList.size()) {
            return ITEM;
        } else {
            return FOOTER;
        }
    }

    /**
     * Holds the four text views of a record row and passes row taps to the listener.
     */
    class RequestApprovalsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RobotoTextView approverName, comments, sentTime, status;

        RequestApprovalsViewHolder(View itemView) {
            super(itemView);
            approverName = (RobotoTextView) itemView.findViewById(R.id.tv_approver_name);
            comments = (RobotoTextView) itemView.findViewById(R.id.tv_comments);
            sentTime = (RobotoTextView) itemView.findViewById(R.id.tv_sent_time);
            status = (RobotoTextView) itemView.findViewById(R.id.tv_status);

            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // NO_POSITION comes back when the holder is being removed or has not yet been laid
            // out, so the tap is ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            onItemClickListener.onApprovalClick(position);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        RobotoTextView approvalNumber, tapToloadMore, loadingMore;
        ProgressBar loadMoreProgressBar;
        FooterViewHolder(View footerView) {
            super(footerView);
            // Stores this view on the adapter so setFooter can reach it later.
            footerStaticView = footerView;
            approvalNumber = (RobotoTextView) footerView.findViewById(R.id.tv_total_number_shown);
            tapToloadMore = (RobotoTextView) footerView.findViewById(R.id.tv_tap_to_load_more);
            loadMoreProgressBar = (ProgressBar) footerView.findViewById(R.id.pb_load_more);
            loadingMore = (RobotoTextView) footerView.findViewById(R.id.tv_load_more);

            // The click listener is attached here only if more records exist at creation;
            // onBindViewHolder attaches it later if hasMore becomes true.
            if(hasMore)
                footerView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener is never detached, so this check stops taps once no more records
            // remain.
            if(!hasMore)
                return;
            // Swaps the count and prompt for the progress bar and loading text; setFooter swaps
            // them back.
            approvalNumber.setVisibility(View.INVISIBLE);
            tapToloadMore.setVisibility(View.INVISIBLE);
            loadMoreProgressBar.setVisibility(View.VISIBLE);
            loadingMore.setVisibility(View.VISIBLE);
            onItemClickListener.onFooterClick();
        }
    }



    /**
     * Callbacks the host implements: a tapped record's adapter position, and a request for more
     * records.
     */
    public interface ItemClickListener {
        void onApprovalClick(int position);
        void onFooterClick();
    }

}
