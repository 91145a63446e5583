/*
 * Holds one onboarding sentence in a single mutable public field.
 */
package com.zoho.zia.model;

public final class ZiaOnBoardingSentence
{
    public String sentence;
}
