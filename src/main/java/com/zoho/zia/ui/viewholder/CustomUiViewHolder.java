/*
 * Holder for subclasses only, calling the base constructor with no item view.
 */
package com.zoho.zia.ui.viewholder;

public class CustomUiViewHolder extends BaseViewHolder {
    protected CustomUiViewHolder() {
        super(null);
    }
}
