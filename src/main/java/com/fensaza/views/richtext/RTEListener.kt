/*
 * Declares RTEListener as an interface with no members.
 */
package com.fensaza.views.richtext

interface RTEListener
