/*
 * Drives a list footer row that shows how many items are shown plus a load-more prompt, and swaps
 * them for a progress bar and loading label when tapped. A tap anywhere on the row does nothing
 * unless hasMore is true; otherwise setLoader switches the row to its loading state before the
 * listener's onFooterClick is called. The owner calls reset once a load ends, which stores the new
 * hasMore, sets the count text and brings back the normal views.
 */
package com.calvodex.sdp.ondemand.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.interfaces.ItemClickListener;
import com.calvodex.sdp.ondemand.util.SDPUtil;
import com.calvodex.sdp.ondemand.view.RobotoTextView;

public class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private SDPUtil sdpUtil = SDPUtil.INSTANCE;

    /**
     * Gates onClick; it is set by the constructor, setHasMore and reset.
     */
    private boolean hasMore;

    private ItemClickListener onItemClickListener;

    public RobotoTextView totalNumber;

    public RobotoTextView tapToLoadMore;

    private ProgressBar loadMoreProgressBar;

    private RobotoTextView loadingMore;

    public FooterViewHolder(View itemView, boolean hasMore, ItemClickListener onItemClickListener) {
        super(itemView);
        this.hasMore = hasMore;
        this.onItemClickListener = onItemClickListener;
        totalNumber = itemView.findViewById(R.id.tv_total_number_shown);
        tapToLoadMore = itemView.findViewById(R.id.tv_tap_to_load_more);
        loadMoreProgressBar = itemView.findViewById(R.id.pb_load_more);
        loadingMore = itemView.findViewById(R.id.tv_load_more);
        itemView.setOnClickListener(this);
    }

    public void setHasMore(boolean more) {
        this.hasMore = more;
    }

    @Override
    public void onClick(View v) {
        if(!hasMore) {
            return;
        }

        setLoader();

        onItemClickListener.onFooterClick();
    }

    public void setLoader() {
        // INVISIBLE rather than GONE keeps the count and prompt taking their layout space while
        // the loading views are shown.
        totalNumber.setVisibility(View.INVISIBLE);
        tapToLoadMore.setVisibility(View.INVISIBLE);
        loadMoreProgressBar.setVisibility(View.VISIBLE);
        loadingMore.setVisibility(View.VISIBLE);
    }

    public void reset(boolean hasMore, String totalShownText) {

        this.hasMore = hasMore;

        totalNumber.setText(totalShownText);
        // With nothing more to load, the prompt becomes a single space rather than being hidden,
        // and it is still made visible below.
        tapToLoadMore.setText(!hasMore ? " " : sdpUtil.getString(R.string.sdp_tap_to_load_more));

        totalNumber.setVisibility(View.VISIBLE);
        tapToLoadMore.setVisibility(View.VISIBLE);
        // GONE removes the loading views from layout, unlike the INVISIBLE used for the count and
        // prompt in setLoader.
        loadMoreProgressBar.setVisibility(View.GONE);
        loadingMore.setVisibility(View.GONE);
    }

}
