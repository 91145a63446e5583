/*
 * Shows a list of asset names, each row with an inline rename field and a delete button. Tapping a
 * row's edit icon opens its rename field and delete icon, and the `opened` field makes sure only
 * one row is open at a time. While the field is open, each non-empty edit is sent to the hosting
 * `AddAssetsActivity` through `setNewAssetName`, keyed by the row's position. Deleting a row
 * removes it from the shared list and renumbers the rows after it. When the last asset goes, the
 * activity is sent back.
 */
package com.calvodex.sdp.ondemand.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.TooltipCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.activity.AddAssetsActivity;
import com.calvodex.sdp.ondemand.util.SDPUtil;

import java.util.ArrayList;

public class AddAssetsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    int layoutResourceId;
    Context context;
    private ArrayList<String> assetsList;
    private ArrayList<String> assetNamesList;
    /**
     * The holder whose rename field and delete icon are shown right now, or null; opening another
     * row closes this one first, so at most one row is open.
     */
    private ViewHolder opened;

    public AddAssetsAdapter(Context context, int layoutResourceId, ArrayList<String> assetsList, ArrayList<String> assetNamesList) {
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.assetsList = assetsList;
        this.assetNamesList = assetNamesList;
    }

    /**
     * Collapses a row to its resting state: the keyboard is hidden for its rename field, the field
     * and delete icon are hidden, and the edit icon comes back; a null holder is ignored.
     */
    private void closeOpened(AddAssetsAdapter.ViewHolder opened) {
        if (opened == null) {
            return;
        }
        // The context must be an `AddAssetsActivity`, as the cast here and in `remove` and the
        // text watcher require.
        SDPUtil.INSTANCE.hideKeyboard((AddAssetsActivity) context,opened.assetNewName);
        opened.assetNewName.setVisibility(View.GONE);
        opened.assetDeleteView.setVisibility(View.GONE);
        opened.assetNameEditView.setVisibility(View.VISIBLE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(
                layoutResourceId, parent, false);
        return new AddAssetsAdapter.ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == assetsList.size()) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AddAssetsAdapter.ViewHolder) {
            final AddAssetsAdapter.ViewHolder viewHolder = (AddAssetsAdapter.ViewHolder) holder;
            String name = assetsList.get(position);
            // The hint carries the current name so the user sees what is being renamed while the
            // field is empty.
            viewHolder.assetNewName.setHint(context.getString(R.string.name) + ": " + name);
            viewHolder.assetName.setText(name);
            TooltipCompat.setTooltipText(viewHolder.assetName, name);
            // The position is stored on the name view because `onClick` reads it back from this
            // tag instead of asking the adapter.
            viewHolder.assetName.setTag(R.id.position_key, position);
            // A recycled holder that was the open one is now bound to another asset, so it is
            // closed and forgotten; its editor does not carry over to the new row.
            if (getOpened() == viewHolder) {
                closeOpened(viewHolder);
                setOpened(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return assetsList.size();
    }

    public void add(String newAsset) {
        // The new asset goes at the end of the list, so the insert position equals the old count;
        // for example, with 3 assets it is inserted and announced at position 3.
        int nextPos = getItemCount();
        assetsList.add(nextPos, newAsset);
        notifyItemInserted(nextPos);
    }

    public void remove(int position) {
        assetsList.remove(position);
        notifyItemRemoved(position);
        // Rows after the removed one move up by one and their position tags would be stale, so
        // they are rebound; for example, removing position 1 from 4 items leaves 3 and rebinds
        // positions 1 and 2.
        notifyItemRangeChanged(position, assetsList.size() - position);
        SDPUtil.INSTANCE.hideKeyboard((AddAssetsActivity) context);
        // An empty list leaves nothing to edit, so the activity's back handling runs.
        if (assetsList.size() == 0) {
            ((AddAssetsActivity) context).onBackPressed();
        }
    }

    private void setOpened(AddAssetsAdapter.ViewHolder opened) {
        this.opened = opened;
    }

    private AddAssetsAdapter.ViewHolder getOpened() {
        return opened;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        TextView assetName;
        EditText assetNewName;
        ImageView assetNameEditView;
        ImageView assetDeleteView;
        TextWatcher nameWatcher;

        public ViewHolder(View view) {
            super(view);
            assetName = view.findViewById(R.id.asset_name);
            assetNewName = view.findViewById(R.id.asset_new_name);
            // New names are capped at 125 characters.
            assetNewName.setFilters(new InputFilter[] {new InputFilter.LengthFilter(125)});
            assetNameEditView = view
                    .findViewById(R.id.asset_name_edit);
            assetDeleteView = view
                    .findViewById(R.id.asset_name_delete);

            view.setOnClickListener(this);
            assetNameEditView.setOnClickListener(this);
            assetDeleteView.setOnClickListener(this);
            assetName.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The tag was set as an `Integer` in `onBindViewHolder`, so parsing its string form
            // gives back the row's bound position.
            final int position = Integer.parseInt(assetName.getTag(R.id.position_key).toString());
            switch (v.getId()) {
                case R.id.asset_name_edit:
                    if (assetNewName.getVisibility() == View.GONE) {
                        // Any other open row is closed before this one becomes the open row.
                        closeOpened(getOpened());
                        setOpened(this);
                        assetNewName.setVisibility(View.VISIBLE);
                        assetDeleteView.setVisibility(View.VISIBLE);
                        assetNameEditView.setVisibility(View.GONE);
                        // The previous watcher is removed each time the editor opens, so only
                        // one watcher, for the position captured now, stays on the field.
                        if (nameWatcher != null) {
                            assetNewName.removeTextChangedListener(nameWatcher);
                        }
                        nameWatcher = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Empty text is not forwarded, so clearing the field keeps the
                                // last name instead of sending an empty one; the position is the
                                // one captured when the editor opened.
                                if (s.length() != 0) {
                                    ((AddAssetsActivity) context).setNewAssetName(position, s.toString());
                                }
                            }
                        };
                        assetNewName.addTextChangedListener(nameWatcher);
                    } else {
                        assetNewName.setVisibility(View.GONE);
                    }
                    break;
                case R.id.asset_name_delete:
                    // Deleting uses the position read from the tag, which `remove` keeps current
                    // by rebinding later rows.
                    remove(position);
                    break;
                case R.id.asset_name:
                    // A tap on the name is turned into a long click, so the tooltip set in
                    // `onBindViewHolder` shows the full name.
                    assetName.performLongClick();
                    break;
                default:
                    // A tap elsewhere on the row closes this row's editor.
                    closeOpened(this);
                    break;
            }
        }
    }
}
