/*
 * Pages between the unread and read notification lists in a ViewPager. Each page inflates the same
 * drawer layout, tags it with its position and hands it to Notifications.setAdapter, which fills
 * it. The page count is fixed at construction, and saveState returns null, so the pager keeps no
 * page state of its own.
 */
package com.calvodex.sdp.ondemand.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.fragments.Notifications;
import com.calvodex.sdp.ondemand.util.SDPUtil;

public class NotificationPagerAdapter extends PagerAdapter {
    private Notifications notificationInstance;
    private int size;
    private LayoutInflater inflater;
    private AppCompatActivity context;
    SDPUtil sdpUtil = SDPUtil.INSTANCE;

    public NotificationPagerAdapter(AppCompatActivity ctx, Notifications instance, int numOfTabs) {
        notificationInstance = instance;
        size = numOfTabs;
        inflater = ctx.getLayoutInflater();
        context = ctx;
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Each page object is its own inflated view.
        return view == (View) obj;
    }

    @Override
    public void destroyItem(ViewGroup pager, int position, Object view) {
        pager.removeView((View) view);
    }

    @Override
    public Object instantiateItem(ViewGroup pager, int position) {
        // Inflated without a parent and then added by hand, since instantiateItem must attach the
        // page to the pager itself.
        View adapterView = inflater.inflate(R.layout.layout_notification_drawer_fragment, null);
        pager.addView(adapterView);
        // The position tag is set before setAdapter runs, so the Notifications code can read it
        // from the view.
        adapterView.setTag(R.id.pagerItemPosition_key, position);
        notificationInstance.setAdapter(position, adapterView);
        return adapterView;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position 0 is titled as unread and every other position as read.
        if (position == 0) {
            return context.getString(R.string.sdp_unread_notifications_title);
        } else {
            return context.getString(R.string.sdp_read_notifications_title);
        }

    }
}
