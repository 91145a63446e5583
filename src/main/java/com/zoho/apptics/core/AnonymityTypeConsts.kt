/*
 * Declares an empty class with no members or behaviour.
 */
package com.zoho.apptics.core

class AnonymityTypeConsts
