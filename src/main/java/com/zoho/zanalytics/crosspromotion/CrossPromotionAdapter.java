/*
 * Feeds a RecyclerView with promoted apps from a fetch result, flattened into one list of mixed
 * objects: String section headers, AppItemData rows, or a single ErrorValueObject status message.
 * buildItems turns a result into that list, and both the constructor and updateItems install what
 * it returns. getItemViewType maps each entry's class to type 0, 1 or 2, which onCreateViewHolder
 * uses to pick the layout and holder and onBindViewHolder uses to fill it. App rows check
 * installation through PackageManager, take icons from the activity's memoryCache or from a loader
 * task submitted to promotion.executor, and send button taps to activity.openApp.
 */
package com.zoho.zanalytics.crosspromotion;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.calvodex.sdp.ondemand.R;
import com.zoho.zanalytics.AppticsCrossPromotion;
import com.zoho.zanalytics.AppticsCrossPromotionActivity;

import java.net.UnknownHostException;
import java.util.ArrayList;

public class CrossPromotionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held strongly and used for string lookups in buildItems. It is also handed to each app row
     * holder, which keeps only a weak reference.
     */
    public AppticsCrossPromotionActivity activity;
    /**
     * Headers sit directly before their apps, so order matters. buildItems always returns at least
     * one entry, so this list is empty only before the constructor fills it.
     */
    public ArrayList<Object> items = new ArrayList<>();

    /**
     * Has no equals override, so an error entry from one build never equals the one from another
     * build.
     */
    public static class ErrorValueObject {
        public String message = "";

        public ErrorValueObject(String message) {
            this.message = message;
        }
    }


    public CrossPromotionAdapter(AppticsCrossPromotionActivity activity,AppticsCrossPromotion.AppsFetchResult result){
        this.activity = activity;
        items.addAll(buildItems(result));
    }

    /**
     * Splits apps by appType and keeps the input order inside each group. For example, types [0,
     * 2, 0] become [relevant header, app1, app3, other header, app2]. Any appType other than 0
     * counts as "other", and a group with no apps gets no header.
     */
    public final ArrayList<Object> buildItems(AppticsCrossPromotion.AppsFetchResult result){
        ArrayList<Object> itemList = new ArrayList<>();
        if (result.apps != null && result.apps.size() > 0) {
            ArrayList<AppItemData> relevantApps = new ArrayList<>();
            ArrayList<AppItemData> otherApps = new ArrayList<>();
            for (int i = 0; i < result.apps.size(); i++) {
                AppItemData appData = result.apps.get(i);
                // Type 0 marks apps relevant to this one
                if (appData.appType == 0) {
                    relevantApps.add(appData);
                } else {
                    otherApps.add(appData);
                }
            }
            if (relevantApps.size() > 0) {
                itemList.add(activity.getString(R.string.cross_promotion_relevant_apps));
                itemList.addAll(relevantApps);
            }
            if (otherApps.size() > 0) {
                itemList.add(activity.getString(R.string.cross_promotion_other_apps));
                itemList.addAll(otherApps);
            }
        }else{
            // Reached when apps is null or empty. A failure caused by UnknownHostException or
            // CrossPromotionFetchException shows the no-internet text. Any other failure,
            // including one with a null error, shows the generic text, and a success with no apps
            // shows the no-data text.
            if(!result.success && result.error != null && (result.error instanceof UnknownHostException || result.error instanceof AppticsCrossPromotion.CrossPromotionFetchException)){
                itemList.add(new ErrorValueObject(activity.getString(R.string.cross_promotion_no_internet_error)));
            }else if(!result.success){
                itemList.add(new ErrorValueObject(activity.getString(R.string.cross_promotion_something_went_wrong)));
            }else{
                itemList.add(new ErrorValueObject(activity.getString(R.string.cross_promotion_no_data)));
            }
        }
        return itemList;
    }

    /**
     * The diff must be computed while items still holds the old list, because PromoListDiffUtils
     * reads this field for the old side. Clearing it first would diff against an empty list.
     * Updates are dispatched only after the swap, so the notified positions match the new
     * contents.
     */
    public void updateItems(AppticsCrossPromotion.AppsFetchResult result){
        ArrayList<Object> newItemList = buildItems(result);
        DiffUtil.DiffResult result1 = DiffUtil.calculateDiff(new PromoListDiffUtils(newItemList), true);
        items.clear();
        items.addAll(newItemList);
        result1.dispatchUpdatesTo(new AdapterListUpdateCallback(this));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView;
        // Types match getItemViewType: 0 is a header, 1 is an app, 2 is a status message, and any
        // other value throws.
        switch (viewType){
            case 0:
                itemView = inflater.inflate(R.layout.layout_apptics_cross_promo_title_item,parent,false);
                return new CrossPromotionTitleItem(itemView);
            case 1:
                itemView = inflater.inflate(R.layout.layout_apptics_cross_promo_app_item,parent,false);
                return new CrossPromotionAppItem(itemView,activity);
            case 2:
                itemView = inflater.inflate(R.layout.layout_apptics_cross_promo_no_data,parent,false);
                return new CrossPromotionNoData(itemView);
            default:throw new IllegalStateException("Item View Type not found");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Pairs with getItemCount, which reports one row when the list is empty.
        if(items.size() == 0){
            return 2;
        }
        if(items.get(position) instanceof AppItemData){
            return 1;
        }else if(items.get(position) instanceof String){
            return 0;
        }
        // Anything that is neither AppItemData nor String, in practice an ErrorValueObject, gets
        // the status layout.
        return 2;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof CrossPromotionAppItem){
            CrossPromotionAppItem appItemHolder = (CrossPromotionAppItem)holder;
            AppItemData appItemData = (AppItemData) items.get(position);
            TextView txtTitle = appItemHolder.rootView.findViewById(R.id.app_name);
            TextView txtDesc = appItemHolder.rootView.findViewById(R.id.app_desc);
            Button action = appItemHolder.rootView.findViewById(R.id.action);
            ImageView appIcon = appItemHolder.rootView.findViewById(R.id.app_icon);
            appIcon.setTag(appItemData.packageName.replace(".","").toLowerCase());
            txtTitle.setText(appItemData.appName);
            txtDesc.setText(appItemData.appDescription);
            boolean appInstalled;
            try{
                // getApplicationInfo throws when the package is not installed, and any exception
                // here is treated as not installed.
                appItemHolder.rootView.getContext().getPackageManager().getApplicationInfo(appItemData.packageName, 0);
                appInstalled = true;
            }catch(Exception ignored){
                appInstalled = false;
            }
            if(appInstalled){
                action.setText(R.string.cross_promotion_open_app);
                // Stored on the data object so the click listener passes the state found at the
                // last bind.
                appItemData.installed = true;
            }else{
                action.setText(R.string.cross_promotion_install_app);
                appItemData.installed = false;
            }
            AppticsCrossPromotionActivity activity = appItemHolder.activityRef.get();
            if(activity != null){
                String imageUrl = appItemData.imageUrl;
                Bitmap bitmap = activity.memoryCache.get(imageUrl);
                if(bitmap == null){
                    // Clears the recycled view's previous icon while the new one loads.
                    appIcon.setImageDrawable(null);
                    // The holder keeps the handler and task so its detach listener can cancel
                    // pending updates.
                    appItemHolder.imageHandler = new CrossPromotionImageFetchHandler(appIcon);
                    appItemHolder.imageLoadTask = activity.createImageLoader(appItemData.imageUrl,appItemData.packageName.replace(".","").toLowerCase(),appItemHolder.imageHandler);
                    activity.promotion.executor.submit(appItemHolder.imageLoadTask);
                }else{
                    appIcon.setImageBitmap(bitmap);
                }
                action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the weak reference again at click time, since the activity may
                        // have been released after binding.
                        AppticsCrossPromotionActivity activity = appItemHolder.activityRef.get();
                        if(activity != null) {
                            activity.openApp(appItemData.appId, appItemData.packageName, appItemData.installed);
                        }
                    }
                });
            }
        }else if(holder instanceof CrossPromotionTitleItem){
            CrossPromotionTitleItem titleItemHolder = (CrossPromotionTitleItem)holder;
            String title = items.get(position).toString();
            TextView sectionHeader = titleItemHolder.rootView.findViewById(R.id.section_title);
            sectionHeader.setText(title);
        }else if(holder instanceof CrossPromotionNoData){
            CrossPromotionNoData statusHolder = (CrossPromotionNoData) holder;
            // Assumes every status-type entry is an ErrorValueObject, as buildItems produces.
            ErrorValueObject error = (ErrorValueObject)items.get(position);
            String title = error.message;
            TextView status_txt = statusHolder.rootView.findViewById(R.id.status_txt);
            status_txt.setText(title);
        }
    }

    @Override
    public int getItemCount() {
        // Never reports zero, so an empty list still shows one status row.
        return items.size() == 0 ? 1 : items.size();
    }

    /**
     * Holds the newly built list, while CrossPromotionAdapter.this.items still holds the old one
     * during calculateDiff. d returns the new list's size and e returns the adapter's current
     * size.
     */
    public class PromoListDiffUtils extends DiffUtil.Callback {

        public ArrayList<Object> items;

        public PromoListDiffUtils(ArrayList<Object> items){
            this.items = items;
        }

        @Override
        public int d() {
            return items.size();
        }

        @Override
        public int e() {
            return CrossPromotionAdapter.this.items.size();
        }

        @Override
        public boolean a(int oldItemPosition, int newItemPosition) {
            // a and b both use equals, indexing the adapter's list with the old position and this
            // list with the new one. Headers match by text, and error entries match only the same
            // instance.
            return CrossPromotionAdapter.this.items.get(oldItemPosition).equals(items.get(newItemPosition));
        }

        @Override
        public boolean b(int oldItemPosition, int newItemPosition) {
            return CrossPromotionAdapter.this.items.get(oldItemPosition).equals(items.get(newItemPosition));
        }
    }

}
