/*
 * Declares an empty class with no members, fields or behavior.
 */
package com.zoho.apptics.analytics.internal

class AnalyticsPrefConst
