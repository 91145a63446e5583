/*
 * Offers a Callable whose call always throws NullPointerException instead of returning.
 */
package com.calvodex.sdp.ondemand.database

import java.util.concurrent.Callable

internal class ThrowingCallable : Callable<Any?> {
  public override fun call(): Any? {
    throw NullPointerException()
  }
}
