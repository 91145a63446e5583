/*
 * Shows the privacy policy web page in a WebView on a page with its own action bar title. The
 * layout is inflated and loaded once, then reused: later onCreateView calls detach it from its old
 * parent and return it, so the page is not reloaded. The action bar title is set on every
 * onCreateView call, and the home button goes back through the host activity.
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
import android.webkit.WebView;

import com.calvodex.sdp.ondemand.R;

public class PrivacyPolicy extends BaseFragment {

    private View layoutView;

    private AppCompatActivity fragmentActivity;

    public PrivacyPolicy() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentActivity = ((AppCompatActivity) getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fragmentActivity = ((AppCompatActivity) getActivity());

        // The web page is loaded only when the layout is first built, so a return to this fragment
        // keeps the loaded page.
        if (layoutView == null) {
            layoutView = inflater.inflate(R.layout.layout_privacy_policy, container, false);

            WebView webView = (WebView) layoutView.findViewById(R.id.privacy_policy_webview);
            webView.loadUrl(getString(R.string.url_sdpondemand_privacy_policy));
        } else if (layoutView != null) {
            ViewParent parent = layoutView.getParent();
            // The cached layout may still belong to an earlier container, and a view can have only
            // one parent.
            if (parent != null) {
                ((ViewGroup) parent).removeView(layoutView);
            }
        }

        // Runs on both branches, so the title is put back after another screen changes the action
        // bar.
        sdpUtil.getActionBar(fragmentActivity, fragmentActivity.getString(R.string.sdp_settings_privacy_policy));
        return layoutView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button in the action bar acts like the device back button.
            fragmentActivity.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getTitle() {
        Activity activity = getActivity();
        if (activity != null) {
            return activity.getString(R.string.sdp_settings_privacy_policy);
        }
        return null;
    }

    @Override
    public String getSubTitle() {
        return null;
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public boolean backPressed() {
        return false;
    }

    @Override
    public boolean getFocused() {
        return false;
    }

    @Override
    public View getLayoutView() {
        return null;
    }
}
