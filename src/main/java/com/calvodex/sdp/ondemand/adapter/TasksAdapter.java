/*
 * RecyclerView adapter that shows a list of task JSON objects followed by exactly one footer row.
 * getItemCount adds one row to the task count, and getItemViewType gives FOOTER to the index just
 * past the last task, so the footer is always the final row. When the footer binds it is
 * remembered, which lets refreshFooter update its total and load-more state without a rebind.
 * setTaskList and setHasMore only store values, so the caller has to notify the adapter or call
 * refreshFooter afterwards.
 */
package com.calvodex.sdp.ondemand.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.interfaces.ItemClickListener;
import com.calvodex.sdp.ondemand.view.RobotoTextView;
import com.calvodex.sdp.ondemand.viewholders.FooterViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TasksAdapter extends RecyclerView.Adapter {

	/**
	 * The footer holder from the last footer bind. It stays null until the footer has been bound
	 * once, and until then refreshFooter does nothing.
	 */
	private FooterViewHolder footerView;
	/**
	 * Handed to each new footer holder and read again on every footer bind, so the latest value
	 * wins.
	 */
	private boolean hasMore;
	private Context mContext;
	private final ItemClickListener onItemClickListener;
	private List<JSONObject> taskList;
	private static final int ITEM = 0;
	private static final int FOOTER = 1;
	/**
	 * Filled only by setTasksLongIds, in the same order as taskList.
	 */
	private ArrayList<String> tasksLongIds = new ArrayList<>();

	public TasksAdapter(Context context, ItemClickListener onItemClickListener) {
		mContext = context;
		this.onItemClickListener = onItemClickListener;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
		if (viewType == ITEM) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_tasks, viewGroup, false);
			return new TasksViewHolder(view);
		} else {
			View view = LayoutInflater.from(mContext).inflate(R.layout.layout_load_more, viewGroup, false);
			// hasMore is captured when the holder is created; onBindViewHolder pushes the current
			// value again through setHasMore.
			return new FooterViewHolder(view, hasMore, onItemClickListener);
		}
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
		if (viewHolder instanceof TasksViewHolder) {

			// Only positions below taskList.size() reach here, because getItemViewType marks only
			// those as ITEM.
			JSONObject singleObject = taskList.get(position);

			TasksViewHolder tasksVH = (TasksViewHolder) viewHolder;

			tasksVH.owner.setText(singleObject.optString("owner"));
			tasksVH.title.setText(singleObject.optString("title"));
			tasksVH.schEnd.setText(singleObject.optString("scheduled_end_time"));
			tasksVH.priority.setText(singleObject.optString("priority"));

			// optInt returns 0 when the key is missing or not numeric, so such tasks hide the
			// flag.
			if (singleObject.optInt("overdue") == 1) {
				tasksVH.dueFlag.setVisibility(View.VISIBLE);
			} else {
				tasksVH.dueFlag.setVisibility(View.GONE);
			}

		} else if (viewHolder instanceof FooterViewHolder) {

			FooterViewHolder footerVH = (FooterViewHolder) viewHolder;

			// The total counts tasks only, not the footer row.
			footerVH.totalNumber.setText(String.format(mContext.getString(R.string.sdp_tasks_footer_total_data), taskList.size()));

			if (hasMore) {
				footerVH.tapToLoadMore.setVisibility(View.VISIBLE);
				footerVH.tapToLoadMore.setText(mContext.getString(R.string.sdp_tap_to_load_more));
			} else {
				// INVISIBLE rather than GONE keeps the footer at the same height.
				footerVH.tapToLoadMore.setVisibility(View.INVISIBLE);
			}

			footerVH.setHasMore(hasMore);

			footerView = footerVH;
		}
	}

	@Override
	public int getItemViewType(int position) {
		// With 3 tasks, positions 0 to 2 are ITEM and position 3 is FOOTER.
		return position < taskList.size() ? ITEM : FOOTER;
	}

	@Override
	public int getItemCount() {
		// A null list gives no rows at all, not even a footer. An empty list gives one footer row
		// with a total of 0.
		return taskList == null ? 0 : taskList.size() + 1;
	}

	public void setTaskList(List<JSONObject> taskList) {
		this.taskList = taskList;
	}

	public void refreshFooter() {

		if (footerView != null) {
			footerView.reset(hasMore, String.format(mContext.getString(R.string.sdp_tasks_footer_total_data), taskList.size()));
		}
	}

	private class TasksViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private RobotoTextView owner;
		private RobotoTextView title;
		private RobotoTextView schEnd;
		private RobotoTextView priority;
		private ImageView dueFlag;

		TasksViewHolder(View v) {
			super(v);
			owner = v.findViewById(R.id.tv_owner);
			title = v.findViewById(R.id.tv_title);
			schEnd = v.findViewById(R.id.tv_sch_end);
			priority = v.findViewById(R.id.tv_priority);
			dueFlag = v.findViewById(R.id.iv_due_flag);
			v.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// The position is read at click time, so it reflects any moves made since the bind.
			int position = getAdapterPosition();

			onItemClickListener.onItemClick(position);
		}
	}

	public void setTasksLongIds() {
		// Rebuilt from scratch each call. optString yields "" for a missing id, so indices stay
		// aligned with taskList.
		tasksLongIds.clear();
		for (JSONObject singleTask : taskList) {
			tasksLongIds.add(singleTask.optString("task_id"));
		}
	}

	/**
	 * Hands out the list the adapter keeps, so a later setTasksLongIds call changes what callers
	 * already hold.
	 */
	public ArrayList<String> getTasksLongIds() {
		return tasksLongIds;
	}
}
