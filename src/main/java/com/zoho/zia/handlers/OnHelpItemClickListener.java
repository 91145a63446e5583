/*
 * Callback receiving a string when a help item is clicked.
 */
package com.zoho.zia.handlers;

public interface OnHelpItemClickListener {
    public void onHelpItemClick(String string);
}
