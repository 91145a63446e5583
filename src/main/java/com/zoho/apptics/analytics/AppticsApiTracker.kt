/*
 * Declares a public class with only a private constructor and no members.
 */
package com.zoho.apptics.analytics

public class AppticsApiTracker private constructor()
