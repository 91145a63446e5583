/*
 * Concrete IAMRequest whose response handling only signals success to the listener's
 * revokeCallback, without reading the response contents.
 */
package com.zoho.accounts.zohoaccounts.networking;

import com.android.volley.RetryPolicy;
import com.zoho.accounts.zohoaccounts.AccountsHandler$revoke$1;
import com.zoho.accounts.zohoaccounts.IAMRequestCallback;

import java.util.HashMap;
import java.util.Map;

public class IAMAsyncRequest extends IAMRequest {
    public IAMRequestCallback listener;

    @Override
    public final RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    @Override
    public final void handleResponse(IAMResponse response) {
        AccountsHandler$revoke$1 revokeCallback;
        IAMRequestCallback callback = this.listener;
        // Does nothing unless the public listener field and its revokeCallback are both set; the
        // constructor does not assign this field.
        if (callback == null || (revokeCallback = callback.revokeCallback) == null) {
            return;
        }
        revokeCallback.onSuccess();
    }

    public IAMAsyncRequest(String url, HashMap queryParams, Map headers, IAMRequestCallback listener) {
        super(url, queryParams, headers, listener);
    }
}
