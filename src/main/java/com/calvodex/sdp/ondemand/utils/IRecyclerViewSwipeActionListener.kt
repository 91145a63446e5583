/*
 * Declares a sealed interface with no members; only types in the same module and package may
 * implement it.
 */
package com.calvodex.sdp.ondemand.utils

sealed interface IRecyclerViewSwipeActionListener
