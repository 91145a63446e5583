/*
 * Holds an authentication type and raw token; getToken adds the OAuth header prefix only when the
 * type is OAUTH2 and the token is non-null.
 */
package com.zoho.zia_sdk.networking.authentication;

public class Credential {
    private Type authtype;
    private String token;

    public Type getAuthtype() {
        return authtype;
    }

    public enum Type{
        NONE,OAUTH2
    }

    public Credential(Type authtype,String token){
        this.authtype=authtype;
        this.token=token;
    }

    public String getToken(){
        if(this.token!=null&&this.authtype==Type.OAUTH2){
            return "Zoho-oauthtoken "+token;
        }
        return this.token;
    }
}
