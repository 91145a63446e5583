/*
 * Backs a pager of task detail pages whose count is set in the constructor or by setCount. Each
 * page inflates the same layout, tags it with its position and hands it to
 * TaskView.runTaskDetailTask to fill. The page view itself serves as the pager's key object, and
 * no pager state is saved.
 */
package com.calvodex.sdp.ondemand.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.fragments.TaskView;

public class TaskViewPagerAdapter extends PagerAdapter {
  private int size;
    private LayoutInflater inflater;
    private TaskView taskViewInstance;

    public  TaskViewPagerAdapter(Activity activity, TaskView taskViewInstance, int pageCount){
        this.taskViewInstance = taskViewInstance;
        size = pageCount;
        inflater = activity.getLayoutInflater();
    }

    /**
     * Only stores the count; the pager sees it after notifyDataSetChanged is called.
     */
    public void setCount(int pageCount){
        size = pageCount;
    }
    @Override
    public int getCount(){
        return size;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object returned by instantiateItem is the page view itself, so this is an
        // identity check.
        return view == ((View) object);
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object){
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position){
        // Inflated without a parent, so the layout's root params are not applied.
        View itemView = inflater.inflate(R.layout.layout_task_view_details, null);
        container.addView(itemView);
        // The position is stored on the view so later code can tell which page it belongs to.
        itemView.setTag(R.id.pagerItemPosition_key, position);
        taskViewInstance.runTaskDetailTask(itemView, position);
        return itemView;
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager restores no adapter state; pages are rebuilt through
        // instantiateItem.
        return null;
    }
}
