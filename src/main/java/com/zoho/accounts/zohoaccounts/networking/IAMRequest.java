/*
 * Base Volley request for IAM calls whose result is an IAMResponse. The constructor appends any
 * query parameters to the URL and sets a DefaultRetryPolicy. parseNetworkResponse wraps the raw
 * network response in an IAMResponse, and deliverResponse passes a non-null one on to the
 * subclass's handleResponse. i supplies a copy of the stored body parameters.
 */
package com.zoho.accounts.zohoaccounts.networking;

import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDKImpl;
import com.zoho.accounts.zohoaccounts.IAMRequestCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

abstract class IAMRequest extends Request<IAMResponse> {
    public final Map params;

    public IAMRequest(String url, HashMap queryParams, Map params, IAMRequestCallback callback) {
        super(buildUrl(url, queryParams), callback);
        this.params = params;
        mRetryPolicy = new DefaultRetryPolicy(1.0F, 60000, 0);
    }

    // Appends the query parameters, if there are any, to the given URL
    private static String buildUrl(String url, HashMap queryParams) {
        Uri uri = Uri.parse(url);
        // queryParams must not be null; an empty map leaves the URL exactly as parsed.
        if (!queryParams.isEmpty()) {
            uri = IAMOAuth2SDKImpl.Companion.appendQueryParameters(uri, queryParams);
        }
        return uri.toString();
    }

    @Override
    public final void deliverResponse(Object obj) {
        IAMResponse response = (IAMResponse) obj;
        // A null response never reaches handleResponse; it is passed on as a VolleyError named
        // invalid_json_response.
        if (response != null) {
            new String(response.data);
            Objects.toString(response.headers);
            handleResponse(response);
            return;
        }
        d(new VolleyError(IAMErrorCodes.invalid_json_response.name()));
    }

    @Override
    public Map i() {
        // Builds a new map on every call, so changing the result leaves the stored params
        // untouched; null or empty params give an empty map.
        HashMap map = new HashMap<>(Collections.emptyMap());
        Map params = this.params;
        if (params != null && !params.isEmpty()) {
            map.putAll(params);
            map.toString();
        }
        return map;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    @Override
    public final Response parseNetworkResponse(NetworkResponse networkResponse) {
        return new Response<>(new IAMResponse(networkResponse.a, networkResponse.b), this.mCacheEntry);
    }

    public abstract void handleResponse(IAMResponse response);
}
