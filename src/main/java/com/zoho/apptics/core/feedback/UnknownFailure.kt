/*
 * A feedback sync status subclass that carries nothing beyond its type.
 */
package com.zoho.apptics.core.feedback

class UnknownFailure : FeedbackSyncStatus()
