/*
 * Room DAO for TokenTable rows keyed by zuid and scope, with lookups, inserts and deletes;
 * insertToken takes either separate values or a whole row.
 */
package com.zoho.accounts.zohoaccounts.database;

import androidx.room.Dao;

import java.util.ArrayList;

@Dao
public interface TokenDao {
    TokenTable getToken(String zuid, String scope);

    ArrayList<TokenTable> getTokens(String zuid, String scope);

    void insertToken(long expiryTime, String zuid, String refreshToken, String scope, String accessToken, String idToken);

    void deleteToken(String zuid, String scope);

    void deleteTokensByZuid(String zuid);

    void insertToken(TokenTable token);
}
