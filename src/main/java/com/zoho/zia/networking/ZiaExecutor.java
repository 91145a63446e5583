/*
 * Holds the static handler that every task checks and connects through.
 */
package com.zoho.zia.networking;

import com.zoho.zia.networking.handler.ZiaNetworkingHandler;

public final class ZiaExecutor {

    public static ZiaNetworkingHandler handler;
}
