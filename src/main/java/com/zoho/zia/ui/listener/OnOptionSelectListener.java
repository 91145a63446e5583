package com.zoho.zia.ui.listener;

/**
 * Declares no methods.
 */
public interface OnOptionSelectListener {
}
