/*
 * Builds API endpoint URLs from https, a host made of two system properties with fallbacks, and
 * fixed path templates whose %1$s placeholder takes a session id.
 */
package com.zoho.zia_sdk.networking.contants;

/**
 * This class is to enlist the All API urls.
 */

public class URLConstants {
    public static final String GET_SESSION="api/v1/sessions";
    public static final String DELETE_SESSION="api/v1/sessions/%1$s";
    public static final String GET_MESSAGES="api/v1/transcript";
    public static final String POST_MESSAGE="api/v1/sessions/%1$s/transcript";
    public static final String GET_SENTENCES_INVOCATIONS="api/v1/sentences";
    public static final String GET_CLIENT_CONTRACT="api/v1/clientcontract";

    public static String getAppUrl(){
        return "https://"+getDomainPrefix()+"."+getBaseDomain();
    }

    private static String getBaseDomain(){
        String base=System.getProperty("ziasdk_basedomain");
        if(base==null){
            return "zoho.com";
        }
        return base;
    }

    private static String getDomainPrefix(){
        String prefix=System.getProperty("ziasdk_domainprefix");
        if(prefix==null){
            return "zia";
        }
        return prefix;
    }

    public static String getResolvedUrl(String apiPath, Object... args) {
        return String.format(getAppUrl()+"/"+apiPath,args);
    }
}
