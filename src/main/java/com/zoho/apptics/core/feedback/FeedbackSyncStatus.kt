package com.zoho.apptics.core.feedback

/**
 * Result of a feedback upload; each kind of failure is its own subtype (AttachmentSyncFailure,
 * UnknownFailure).
 */
abstract class FeedbackSyncStatus
