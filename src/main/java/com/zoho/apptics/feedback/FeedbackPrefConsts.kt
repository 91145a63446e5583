/*
 * Declares an empty internal class with no members or behaviour.
 */
package com.zoho.apptics.feedback

internal class FeedbackPrefConsts
