/*
 * Declares an empty interface, so implementing it adds a type but no methods.
 */
package com.calvodex.sdp.ondemand.task.adapter

interface IOnAttachmentsClicked
