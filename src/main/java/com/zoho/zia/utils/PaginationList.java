/*
 * Declares a final generic type with no fields or methods.
 */
package com.zoho.zia.utils;

public final class PaginationList<T> {
}
