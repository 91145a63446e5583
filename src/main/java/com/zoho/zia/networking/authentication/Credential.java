/*
 * Defines the credential kinds, NONE or OAUTH2, that a networking handler reports.
 */
package com.zoho.zia.networking.authentication;

public final class Credential {
    public enum Type {
        NONE,
        OAUTH2
    }
}
