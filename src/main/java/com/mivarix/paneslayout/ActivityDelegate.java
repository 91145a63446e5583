/*
 * Base class that a PanesActivity hands pane and fragment handling to. Its final helpers forward
 * straight to the activity given to the constructor, and other protected methods also forward but
 * may be overridden. The lifecycle hooks onPostCreate, onConfigurationChanged, onSaveInstanceState
 * and onDestroy do nothing unless a subclass overrides them. Each subclass implements the abstract
 * methods that add, replace and remove fragments and that open, lock and query menus and drawers.
 */
package com.mivarix.paneslayout;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

/**
 * A delegate that implements panes functionality.
 *
 * An activity may delegate to this by:
 * (1) creating an instance of this delegate in the activity's onCreate().
 * (2) calling the relevant methods on this delegate instance in the activity's lifecycle methods.
 */
public abstract class ActivityDelegate {
    /**
     * Protected and not final, so subclasses can read or reassign this tag.
     */
    protected String RIGHT_DRAWER = "RIGHT_DRAWER";

    /**
     * Set once in the constructor; every forwarding method dereferences it, so a null activity
     * fails on the first call.
     */
    private PanesActivity mActivity;

    public ActivityDelegate(PanesActivity activity) {
        mActivity = activity;
    }

    /**
     * The final helpers cannot be overridden, so subclasses always reach the real activity through
     * them.
     */
    protected final void supportInvalidateOptionsMenu() {
        mActivity.supportInvalidateOptionsMenu();
    }

    @SuppressWarnings("WeakerAccess")
    protected final PanesActivity getActivity() {
        return mActivity;
    }

    protected final void setContentView(int resid) {
        mActivity.setContentView(resid);
    }

    protected final ActionBar getSupportActionBar() {
        return mActivity.getSupportActionBar();
    }

    protected final Resources getResources() {
        return mActivity.getResources();
    }

    protected final FragmentManager getSupportFragmentManager() {
        return mActivity.getSupportFragmentManager();
    }

    protected void setSupportActionBar(Toolbar toolbar) {
        mActivity.setSupportActionBar(toolbar);
    }

    protected final View findViewById(int id) {
        return mActivity.findViewById(id);
    }

    /**
     * Sets the title and then the subtitle on the activity, passing both values through unchanged.
     */
    protected void setActionBarTitle(CharSequence title, CharSequence subTitle) {
        mActivity.setActionBarTitle(title);
        mActivity.setActionBarSubTitle(subTitle);
    }

    /**
     * Returns whatever the activity reports, letting a subclass fall back to the activity's own up
     * handling.
     */
    protected boolean handleOnUpPressed() {
        return mActivity.handleOnUpPressed();
    }

    /**
     * Panel indices are passed through to the activity as given.
     */
    protected void onMenuOpened(int panelIndex) {
        mActivity.onMenuOpened(panelIndex);
    }

    protected void onMenuClosed(int panelIndex) {
        mActivity.onMenuClosed(panelIndex);
    }

    protected void onIndexChanged(int oldIndex, int currentIndex) {
        mActivity.onIndexChanged(oldIndex, currentIndex);
    }

    /**
     * Forwards a finished scroll event to the activity.
     */
    protected void onScrollFinishedHandle() {
        mActivity.onScrollFinished();
    }

    /**
     * Empty default; subclasses override it when they need post-create setup.
     */
    protected void onPostCreate(Bundle savedInstanceState) {/* Skip */}

    protected void onConfigurationChanged(Configuration newConfig) {/* Skip */}

    protected boolean isPhone() {
        return mActivity.isPhone();
    }

    /**
     * Saves nothing by default; subclasses with their own state override it.
     */
    public void onSaveInstanceState(Bundle outstate) {/* Skip */}

    // ==============================================================
    // ActivityDelegate Methods: Must be implemented by the delegate.
    // ==============================================================

    public abstract void onCreate(Bundle savedInstanceState);

    /**
     * @return true if the home event was handled, false otherwise.
     */
    public abstract boolean onUpPressed();

    public abstract boolean onBackPressed();

    public abstract boolean onOptionsItemSelected(MenuItem item);

    /**
     * The following abstract methods form the fragment API each subclass must provide.
     */
    public abstract void setMenuFragment(Fragment f);

    public abstract void addFragment(Fragment f, Fragment current);

    public abstract void addFragment(Fragment f);

    public abstract void addFragment(Fragment f, Fragment current, String tag);

    public abstract void replaceFragment(Fragment old, Fragment newF);

    public abstract void removeFragment(Fragment f);

    public abstract void removeAfter(Fragment f);

    public abstract void setRightFragment(Fragment f);

    public abstract void setDrawerIndicator(boolean enable);

    public abstract void showMenu();

    public abstract void openRightDrawer(boolean open, Fragment f);

    public abstract void openMenuFragment(boolean delay);

    public abstract Fragment getPaneFragment(int index);

    public abstract Fragment getCurrentVisibleFragment();

    public abstract Fragment getTopFragment();

    /**
     * Empty default, unlike the abstract methods around it, so subclasses need not release
     * anything.
     */
    public void onDestroy() {/* Skip */}

    public abstract Fragment getMenuFragment();

    public abstract boolean isDrawerOpen(int panelIndex);

    public abstract int getFragmentCount();
    
    /**
     * Takes a lock mode and an edge gravity for the drawer on that edge.
     */
    public abstract void setDrawerLockMode(int lockMode, int edgeGravity);

    public abstract void clearFragments();

    public abstract void setPanesDummyBackground(Drawable drawable);
}
