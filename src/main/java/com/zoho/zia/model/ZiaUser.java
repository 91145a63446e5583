/*
 * Mutable holder of a user's identifiers, names, email and photo URL.
 */
package com.zoho.zia.model;

public final class ZiaUser
{
    public String userId;
    public String name;
    public String email;
    public String photoUrl;
    public String userName;
    public String zuid;
}
