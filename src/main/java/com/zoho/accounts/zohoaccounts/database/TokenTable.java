/*
 * Room entity holding one user's tokens for a scope, with their expiry.
 */
package com.zoho.accounts.zohoaccounts.database;

import androidx.room.Entity;

@Entity
public class TokenTable {
    public String zuid;
    public String scope;
    public String accessToken;
    public long expiryTime;
    public String refreshToken;
    /**
     * Starts as an empty string, not null.
     */
    public String idToken = "";
}
