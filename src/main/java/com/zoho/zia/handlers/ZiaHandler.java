package com.zoho.zia.handlers;

/**
 * Marker interface with no members.
 */
public interface ZiaHandler {
}
