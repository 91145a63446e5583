package com.calvodex.sdp.ondemand.utils

/**
 * Implemented by the approval details screen.
 */
interface IApprovalPropertiesClickListener
