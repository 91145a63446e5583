/*
 * A text-selection callback that lets the standard selection menu open unchanged; ChatActivity
 * installs it on the chat input.
 */
package com.zoho.zia.ui;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

class NoOpPrepareActionModeCallback implements ActionMode.Callback {
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Returning false leaves each menu item to the text field's own handling.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

    }
}
