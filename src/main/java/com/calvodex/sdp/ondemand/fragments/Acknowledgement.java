/*
 * Shows a static acknowledgement screen from one inflated layout. Each time the view is created,
 * the action bar is titled with the acknowledgement string. onCreate turns on options-menu
 * callbacks so the home button can map to a back press. The fragment reports fixed values for its
 * type, focus, subtitle, layout view and back handling.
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

import com.calvodex.sdp.ondemand.R;

public class Acknowledgement extends BaseFragment {
    private AppCompatActivity fragmentActivity;
    private View layoutView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentActivity = (AppCompatActivity)getActivity();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentActivity = (AppCompatActivity)getActivity();
        // The layout is inflated once and reused. Later calls detach it from its previous parent
        // first, because a view that still has a parent cannot be attached to another container.
        if (layoutView == null) {
            layoutView = inflater.inflate(R.layout.layout_acknowledgement, container, false);
        } else if (layoutView != null) {
            ViewParent parent = layoutView.getParent();
            if (parent != null) {
                ((ViewGroup)parent).removeView(layoutView);
            }
        }
        sdpUtil.getActionBar(fragmentActivity, fragmentActivity.getString(R.string.sdp_settings_acknowledgment));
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
        // Home triggers a back press, and the item still reaches the superclass afterwards.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getTitle() {
        Activity activity = getActivity();
        if (activity != null) {
            // Returns null while detached, since the string lookup needs an activity.
            return activity.getString(R.string.sdp_settings_acknowledgment);
        } else {
            return null;
        }
    }

    @Override
    public int getType() {
        return 4;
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
