/*
 * Shows the about screen, which is a reused layout with the app's version line and a rate-us
 * control, under an action bar titled with the about string. onCreate caches the hosting activity
 * and turns on options-menu callbacks. onOptionsItemSelected depends on those callbacks to turn
 * the home button into a back press. The other container methods answer with fixed values. Only
 * getTitle depends on whether the fragment is attached.
 */
package com.calvodex.sdp.ondemand.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.calvodex.sdp.ondemand.R;
import com.calvodex.sdp.ondemand.util.SDPUtil;
import com.mivarix.paneslayout.FragmentContainer;

public class About extends BaseFragment implements FragmentContainer {
    private SDPUtil sdpUtil = SDPUtil.INSTANCE;
    private AppCompatActivity fragmentActivity;
    private View layoutView;
    private TextView versionView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentActivity = (AppCompatActivity)getActivity();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentActivity = (AppCompatActivity)getActivity();
        // The inflated view is kept across calls, so the version text and click listener are set
        // up only once. On a later call the view is first detached from its old parent, because a
        // view that already has a parent cannot be added to a new container.
        if (layoutView == null) {
            layoutView = inflater.inflate(R.layout.layout_about, container, false);
            versionView = (TextView)layoutView.findViewById(R.id.version);
            // The version line is the localized label, then a space, then the version name
            // reported by the utility.
            versionView.setText(fragmentActivity.getString(R.string.sdp_inventory_newSW_swVersion) + " " + sdpUtil.getVersionName());
            layoutView.findViewById(R.id.rate_us).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sdpUtil.openRateUsPage(fragmentActivity);
                }
            });
        } else if (layoutView != null) {
            ViewParent parent = layoutView.getParent();
            if (parent != null) {
                ((ViewGroup)parent).removeView(layoutView);
            }
        }
        sdpUtil.getActionBar(fragmentActivity, fragmentActivity.getString(R.string.sdp_about_title));
        return layoutView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home: {
                fragmentActivity.onBackPressed();
            }
        }
        // Home triggers a back press, but every item, home included, is still passed to the
        // superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getTitle() {
        Activity activity = getActivity();
        if (activity != null) {
            return activity.getString(R.string.sdp_about_title);
        } else {
            return null;
        }
    }

    @Override
    public void setTitle(CharSequence title) {

    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public boolean getFocused() {
        return false;
    }

    @Override
    public String getSubTitle() {
        return null;
    }

    @Override
    public View getLayoutView() {
        return null;
    }

    @Override
    public boolean backPressed() {
        return false;
    }
}
