package com.calvodex.sdp.ondemand.requests.worklog.model

/**
 * Sealed so list adapters can match exhaustively on entries and section headers.
 */
sealed class WorkLogUiModel {
    class WorkLogItem(val workLog: WorklogResponse.Worklog) : WorkLogUiModel()
    class WorkLogItemSeparator(val itemSeparatorTitle: String) : WorkLogUiModel()
}
