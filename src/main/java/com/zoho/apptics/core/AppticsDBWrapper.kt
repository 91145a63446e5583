/*
 * Declares how callers obtain the AppticsDB instance through a suspending call.
 */
package com.zoho.apptics.core

interface AppticsDBWrapper {
    suspend fun getInstance() : AppticsDB
}
