/*
 * Empty final class; it declares no fields or behavior.
 */
package com.zoho.zia.model;

public final class ZiaAction
{
}
