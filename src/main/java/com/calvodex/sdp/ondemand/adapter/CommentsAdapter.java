/*
 * Shows comments, each a JSON object with its author, creation time, text and id, and loads the
 * author's photo from its URL. Edit and delete buttons are shown only on comments whose author
 * email matches the logged-in email, which is read once when the adapter is built. At most one
 * comment is shown at full length: `expandedViewPosition` records which one (-1 for none), and
 * `expandedView` keeps its text view so a tap can collapse it directly. Edit and delete taps go to
 * the supplied `CommentOptionsClickListener` with the adapter position and the comment id stored
 * as the row's tag.
 */
package com.calvodex.sdp.ondemand.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.interfaces.CommentOptionsClickListener;
import com.calvodex.sdp.ondemand.util.ApiUtil;
import com.calvodex.sdp.ondemand.util.AppDelegate;
import com.calvodex.sdp.ondemand.view.RobotoTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.CommentsViewHolder> {

    private Context mContext;
    private ArrayList<JSONObject> commentsList = new ArrayList<>();
    private CommentOptionsClickListener commentOptionsClickListener;
    /**
     * Adapter position of the single comment shown at full length, or -1 when none is; it starts
     * from the constructor argument and changes on comment taps.
     */
    private int expandedViewPosition;
    /**
     * Text view that currently shows the expanded comment, kept so a tap on another row can
     * collapse it without rebinding; it is cleared when that view is rebound to a different row.
     */
    private TextView expandedView;
    /**
     * Read once at construction, so every later bind compares authors against this same email.
     */
    private String userEmailId = AppDelegate.appDelegate.getLoginEmailId();

    public CommentsAdapter(final Context context, final int expandedViewPosition,
                           final CommentOptionsClickListener commentOptionsClickListener) {
        this.mContext = context;
        this.expandedViewPosition = expandedViewPosition;
        this.commentOptionsClickListener = commentOptionsClickListener;
    }

    @NonNull
    @Override
    public CommentsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.list_item_comments, parent, false);
        return new CommentsViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentsViewHolder holder, int position) {
        // Each comment must carry `created_by` and `created_time` objects, because their fields
        // are read here without a check.
        JSONObject comment = commentsList.get(position);
        JSONObject user = comment.optJSONObject("created_by");
        String name = user.optString("name");
        String photoUrl = user.optString("photo_url");
        String createdDate = comment.optJSONObject("created_time").optString("display_value");
        String commentLine = comment.optString("comment");

        ApiUtil util = ApiUtil.INSTANCE;
        // The photo is cached on disk and decoded as RGB_565 at the exact view size. The header
        // from `ApiUtil` is handed to the image downloader. The view is cleared before loading, so
        // a recycled row does not show the previous author's photo while the new one loads.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .extraForDownloader(util.getHeader())
                .resetViewBeforeLoading(true)
                .build();
        ImageLoader.getInstance().displayImage(
                photoUrl, holder.userImage, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
        holder.userName.setText(name);
        holder.createdDate.setText(createdDate);
        holder.comment.setText(commentLine);

        // Buttons are hidden for others' comments and shown again for the user's own, so a
        // recycled holder does not keep the previous row's state.
        if(!user.optString("email_id").equals(userEmailId)) {
            holder.edit.setVisibility(View.INVISIBLE);
            holder.delete.setVisibility(View.INVISIBLE);
            holder.edit.setEnabled(false);
            holder.delete.setEnabled(false);
        } else {
            holder.edit.setVisibility(View.VISIBLE);
            holder.delete.setVisibility(View.VISIBLE);
            holder.edit.setEnabled(true);
            holder.delete.setEnabled(true);
        }

        // The expanded row is widened and every other row collapsed, so a recycled view that was
        // expanded earlier no longer stands for the expanded comment.
        if(expandedViewPosition == position) {
           holder.comment.setEllipsize(null);
           holder.comment.setMaxLines(Integer.MAX_VALUE);
           expandedView = holder.comment;
        } else {
           holder.comment.setMaxLines(1);
           holder.comment.setEllipsize(TextUtils.TruncateAt.END);
           if(expandedView == holder.comment) expandedView = null;
        }

        // The comment id is stored on the row so the click handler can pass it to the listener.
        holder.itemView.setTag(comment.optString("id"));
    }

    @Override
    public int getItemCount() {
        return commentsList.size();
    }

    public int getExpandedViewPosition() {
        return expandedViewPosition;
    }

    /**
     * Only swaps the list reference; the view is not refreshed here, so the caller must notify the
     * adapter after the swap.
     */
    public void setData(ArrayList<JSONObject> data) {
        this.commentsList = data;
    }

    class CommentsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView userImage;
        RobotoTextView userName;
        RobotoTextView createdDate;
        RobotoTextView comment;
        ImageView delete;
        ImageView edit;

        CommentsViewHolder(View rootView) {
            super(rootView);
            userImage = (ImageView) rootView.findViewById(R.id.iv_user);
            userName = (RobotoTextView) rootView.findViewById(R.id.tv_user_name);
            createdDate = (RobotoTextView) rootView.findViewById(R.id.tv_created_date);
            comment = (RobotoTextView) rootView.findViewById(R.id.tv_comment);
            delete = (ImageView) rootView.findViewById(R.id.iv_delete);
            edit = (ImageView) rootView.findViewById(R.id.iv_edit);
            edit.setOnClickListener(this);
            delete.setOnClickListener(this);
            comment.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The id comes from the tag set at bind time, and the position is the holder's current
            // adapter position.
            String commentId = (String) itemView.getTag();
            int pos = getAdapterPosition();
            switch(v.getId()) {
                case R.id.iv_edit:
                    commentOptionsClickListener.onEditClick(pos,commentId,comment.getText().toString());
                    break;
                case R.id.iv_delete:
                    commentOptionsClickListener.onDeleteClick(pos,commentId);
                    break;
                case R.id.tv_comment:
                    TextView current = (TextView) v;
                    // Expanding another row collapses the one expanded before where its view still
                    // shows it; an unbound one is collapsed when it is bound.
                    if(expandedViewPosition != -1 && expandedViewPosition != pos) {
                        if(expandedView != null) {
                            expandedView.setMaxLines(1);
                            expandedView.setEllipsize(TextUtils.TruncateAt.END);
                        }
                        current.setMaxLines(Integer.MAX_VALUE);
                        current.setEllipsize(null);
                        expandedViewPosition = pos;
                        expandedView = current;
                    } else if(expandedViewPosition != -1){
                        current.setMaxLines(1);
                        current.setEllipsize(TextUtils.TruncateAt.END);
                        expandedViewPosition = -1;
                    } else {
                        current.setMaxLines(Integer.MAX_VALUE);
                        current.setEllipsize(null);
                        expandedViewPosition = pos;
                        expandedView = current;
                    }
                    break;
            }
        }
    }
}
