/*
 * Binds a paged list of assets, each held as a `Properties` map whose product type, state, product
 * and site entries are JSON strings. When the list is not empty, one footer row follows the last
 * asset; the footer shows either a spinner or a count with a "tap to load more" link. The activity
 * pushes paging state through `loadMoreCount` and `setLoadMoreProgress`, and the footer reads it
 * back. A footer tap asks the hosting activity for the next page, and a row tap opens that asset's
 * details. The `isFromSearchPage` flag picks whether the context is treated as
 * `SearchAssetsActivity` or `AllAssetsListActivity`, so the context must match the flag.
 */
package com.calvodex.sdp.ondemand.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.activity.AllAssetsListActivity;
import com.calvodex.sdp.ondemand.activity.SearchAssetsActivity;
import com.calvodex.sdp.ondemand.util.JSONUtil;

import java.util.ArrayList;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class AllAssetsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    int layoutResourceId = R.layout.list_item_request;
    Context context;
    ArrayList<Properties> assetsList = new ArrayList<Properties>();
    /**
     * When true, row and footer clicks go to a `SearchAssetsActivity`; when false, to an
     * `AllAssetsListActivity`.
     */
    boolean isFromSearchPage;
    /**
     * When true, the footer count is fixed at one instead of being derived from `fetchCount`.
     */
    boolean isFromScanPage;
    /**
     * When true, the footer shows its progress spinner in place of the count and load-more link.
     */
    boolean loadMoreProgress = false;
    /**
     * `fetchCount` and `totalCount` are paging counters passed back to the activity on a footer
     * tap; `hasMoreRows` decides whether the footer offers to load more.
     */
    int fetchCount = 0;
    int totalCount = 0;
    boolean hasMoreRows;

    public AllAssetsAdapter(Context context, int layoutResourceId,
                            ArrayList<Properties> allAssetsList) {
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        assetsList = allAssetsList;
    }

    /**
     * Only stores the paging state; the footer shows it the next time it is bound, so the caller
     * must notify the adapter for it to appear.
     */
    public void loadMoreCount(int fetchCount, int totalCount, boolean hasMoreRows) {
        this.fetchCount = fetchCount;
        this.totalCount = totalCount;
        this.hasMoreRows = hasMoreRows;
    }

    public void setIsFromScanPage(boolean isFromScanPage) {
        this.isFromScanPage = isFromScanPage;
    }

    public void setIsFromSearchPage(boolean isFromSearchPage) {
        this.isFromSearchPage = isFromSearchPage;
    }

    public void setLoadMoreProgress(boolean loadMoreProgress) {
        this.loadMoreProgress = loadMoreProgress;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder vh;
        // View type 1 is the footer, as chosen by `getItemViewType`; any other type gets the asset
        // row layout.
        if (viewType != 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    layoutResourceId, parent, false);
            vh = new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.layout_requests_load_more, parent, false);
            vh = new FooterViewHolder(view);
        }
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        // The position just past the last asset is the footer slot; `getItemCount` adds that slot
        // only when the list is not empty.
        if (position == assetsList.size()) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            final Properties myAssetDetails = assetsList.get(position);
            JSONObject assetState = null;
            JSONObject assetModel = null;
            JSONObject assetSite = null;

            try {
                // The product type entry is a JSON string, and its name field picks the row icon.
                String prodType = JSONUtil.INSTANCE.getJsonValues(myAssetDetails.getProperty(context.getString(R.string.product_type_key)), R.string.name_key);
                setProductTypeIcons(prodType, viewHolder.assetModelIcon);
                // A resource state entry, when present, is used in place of the plain state entry.
                if (myAssetDetails.containsKey(context.getString(R.string.resource_state_key))) {
                    assetState = new JSONObject(myAssetDetails.getProperty(context.getString(R.string.resource_state_key)));
                } else {
                    assetState = new JSONObject(myAssetDetails.getProperty(context.getString(R.string.state_key)));
                }
                assetModel = new JSONObject(myAssetDetails.getProperty(context.getString(R.string.product_key)));
                assetSite = new JSONObject(myAssetDetails.getProperty(context.getString(R.string.site_key)));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Name and id are stored as tags on the name view, so the row's click handler can pass
            // them to the details screen without looking up the list again.
            String assetName = myAssetDetails.getProperty(context.getString(R.string.name_key));
            viewHolder.assetName.setText(assetName);
            viewHolder.assetName.setTag(R.id.name_key, assetName);
            viewHolder.assetName.setTag(R.id.id_key, myAssetDetails.getProperty("id"));
            String state = assetState.optString(context.getString(R.string.name_key));
            viewHolder.assetState.setText(state);
            // The state text also sets its color; states not matched there keep whatever color the
            // view already had.
            setStateColor(state, viewHolder.assetState);
            viewHolder.assetModel.setText(assetModel.optString(context.getString(R.string.name_key)));

            // When no site object was built, the row shows the default organization label instead.
            if (assetSite != null) {
                viewHolder.assetSite.setText(assetSite.optString(context.getString(R.string.name_key)));
            } else {
                viewHolder.assetSite.setText(context.getString(R.string.sdp_admin_org_technician_organizationdefault));
            }
        } else {
            // Footer binding: while a page is loading, only the spinner is shown; otherwise the
            // count text and, if more rows exist, the tap link are shown.
            if (loadMoreProgress) {
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                footerViewHolder.loadMoreProgress.setVisibility(View.VISIBLE);
                footerViewHolder.loadMoreLayout.setVisibility(View.GONE);
            } else {
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                footerViewHolder.loadMoreProgress.setVisibility(View.GONE);
                footerViewHolder.loadMoreLayout.setVisibility(View.VISIBLE);
                if (!isFromScanPage) {
                    // The count shown is one less than `fetchCount`; for example, a `fetchCount`
                    // of 51 shows "50" before the label.
                    footerViewHolder.loadMoreText.setText((fetchCount - 1) + " " + context.getString(R.string.sdp_assets_footer_text));
                } else {
                    footerViewHolder.loadMoreText.setText("1 " + context.getString(R.string.sdp_assets_footer_text));
                }
                // The load-more link is shown only while `hasMoreRows` is set; the footer click
                // handler checks this same visibility before it fetches.
                if (hasMoreRows) {
                    footerViewHolder.tapToLoadMore.setVisibility(View.VISIBLE);
                } else {
                    footerViewHolder.tapToLoadMore.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Matching ignores case, and any unlisted type falls back to the generic icon; a null type
     * leaves the image as it was.
     */
    private void setProductTypeIcons(String productType, ImageView imageView) {

        if (productType != null) {
            if (productType.equalsIgnoreCase("Access Point")) {
                imageView.setImageResource(R.drawable.ic_access_point);
            } else if (productType.equalsIgnoreCase("Server")) {
                imageView.setImageResource(R.drawable.ic_server);
            } else if (productType.equalsIgnoreCase("Workstation")) {
                imageView.setImageResource(R.drawable.ic_workstation);
            } else if (productType.equalsIgnoreCase("Router")) {
                imageView.setImageResource(R.drawable.ic_router);
            } else if (productType.equalsIgnoreCase("Printer")) {
                imageView.setImageResource(R.drawable.ic_printer);
            } else if (productType.equalsIgnoreCase("Switch")) {
                imageView.setImageResource(R.drawable.ic_switch);
            } else if (productType.equalsIgnoreCase("Software")) {
                imageView.setImageResource(R.drawable.ic_software);
            } else {
                imageView.setImageResource(R.drawable.ic_others);
            }
        }
    }

    /**
     * Colors a few known state names, matched without regard to case; any other state is left
     * untouched.
     */
    private void setStateColor(String state, TextView stateView) {
        if (state.equalsIgnoreCase("In Use")) {
            stateView.setTextColor(context.getResources().getColor(R.color.blue_theme_primary_dark));
        } else if (state.equalsIgnoreCase("In Store")) {
            stateView.setTextColor(context.getResources().getColor(R.color.green_theme_primary_dark));
        } else if (state.equalsIgnoreCase("Disposed")) {
            stateView.setTextColor(context.getResources().getColor(R.color.red_theme_primary));
        } else if (state.equalsIgnoreCase("TestInUse")) {
            stateView.setTextColor(context.getResources().getColor(R.color.purple_theme_primary_dark));
        } else if (state.equalsIgnoreCase("Expired")) {
            stateView.setTextColor(context.getResources().getColor(R.color.orange_theme_primary));
        } else if (state.equalsIgnoreCase("In Repair")) {
            stateView.setTextColor(context.getResources().getColor(R.color.red_theme_accent));
        }
    }

    @Override
    public int getItemCount() {
        int listCount;
        listCount = assetsList.size();
        // An empty list reports zero items, so no footer row is shown; otherwise one extra slot is
        // counted for the footer; for example, 25 assets give 26 items.
        if (listCount == 0) {
            return listCount;
        } else {
            return listCount + 1;
        }
    }

    /**
     * Appends after the last asset, ahead of the footer slot that getItemCount also counts.
     */
    public void add(Properties myDayDetails) {
        int nextPos = assetsList.size();
        assetsList.add(nextPos, myDayDetails);
        notifyItemInserted(nextPos);
    }

    public void remove(int position) {
        // Later rows are rebound after a removal, so each row shows the asset at its new position.
        assetsList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, assetsList.size() - position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        TextView assetName;
        TextView assetState;
        TextView assetModel;
        TextView assetSite;
        ImageView assetModelIcon;

        public ViewHolder(View view) {
            super(view);
            assetName = view.findViewById(R.id.asset_name);
            assetState = view.findViewById(R.id.asset_state);
            assetModel = view.findViewById(R.id.asset_model);
            assetSite = view.findViewById(R.id.asset_site);
            assetModelIcon = view.findViewById(R.id.asset_model_icon);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The context is cast to the activity type chosen by `isFromSearchPage`, and both
            // activities receive the same name and id tags set during binding.
            if (!isFromSearchPage) {
                ((AllAssetsListActivity) context).startAssetDetailsActivity(assetName.getTag(R.id.name_key).toString(), assetName.getTag(R.id.id_key).toString());
            } else {
                ((SearchAssetsActivity) context).startAssetDetailsActivity(assetName.getTag(R.id.name_key).toString(), assetName.getTag(R.id.id_key).toString());
            }
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        View loadMoreLayout;
        View loadMoreProgress;
        TextView loadMoreText;
        TextView tapToLoadMore;

        public FooterViewHolder(View view) {
            super(view);
            loadMoreLayout = view.findViewById(R.id.load_more_layout);
            loadMoreProgress = view.findViewById(R.id.load_more_progress);
            loadMoreText = view.findViewById(R.id.loadMore);
            tapToLoadMore = view.findViewById(R.id.tapToLoadMore);
            loadMoreLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.load_more_layout:
                    // A tap only acts while the load-more link is visible. It then swaps the
                    // footer content for the spinner, and asks for the next page only if
                    // `fetchCount` is still below `totalCount`. The counts are passed as strings.
                    if (tapToLoadMore.getVisibility() == View.VISIBLE) {
                        loadMoreLayout.setVisibility(View.GONE);
                        loadMoreProgress.setVisibility(View.VISIBLE);
                        if (fetchCount < totalCount) {
                            if (isFromSearchPage) {
                                ((SearchAssetsActivity) context).runGetAssetsTask(fetchCount + "", totalCount + "", 1019);
                            } else {
                                ((AllAssetsListActivity) context).runGetAssetsTask(fetchCount + "", totalCount + "", 1019);
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
