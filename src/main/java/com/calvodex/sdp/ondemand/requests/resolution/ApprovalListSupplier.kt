package com.calvodex.sdp.ondemand.requests.resolution

import kotlinx.coroutines.CoroutineScope

/**
 * Supplies approval lists for a screen's view model. It is bound to the scope of its owner, so
 * work started through it ends when that view model is cleared. Callers so far only create it.
 */
class ApprovalListSupplier(val scope: CoroutineScope)
