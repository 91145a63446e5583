/*
 * Declares AttachmentSyncFailure as a stateless subclass of FeedbackSyncStatus.
 */
package com.zoho.apptics.core.feedback

class AttachmentSyncFailure : FeedbackSyncStatus()
