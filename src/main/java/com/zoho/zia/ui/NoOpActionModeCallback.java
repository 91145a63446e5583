/*
 * An action mode callback that refuses every action mode, because onCreateActionMode returns
 * false.
 */
package com.zoho.zia.ui;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

class NoOpActionModeCallback implements ActionMode.Callback{
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Returns false, so this callback handles no item clicks itself.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

    }
}
