/*
 * Declares image size names, stamp through medium, as enum constants.
 */
package com.zoho.accounts.zohoaccounts.constants;

public enum  ImageSize {
    stamp, thumb, original, favicon, medium
}
