/*
 * Declares an interface with no methods, so implementing it adds no behaviour.
 */
package com.zoho.zia_sdk.handlers;

public interface ZiaCallListener
{
}
