/*
 * Distinct integer view-type codes tie each detail model subtype to its row holder.
 */
package com.calvodex.sdp.ondemand.asset.adapter

internal const val View_Type_Header = 1

internal const val View_Type_Content = 0

internal const val View_Type_LinkifiedContent = 3

internal const val View_Type_Attachment = 2

internal const val View_Type_AckStatus = 4
