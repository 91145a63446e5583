/*
 * Declares an internal class PrefConst with no members or behavior.
 */
package com.zoho.apptics.core

internal class PrefConst
