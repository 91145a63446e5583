/*
 * Models the rows of a global search list as a closed set of kinds, each tied to the portal and
 * module it came from. Three kinds carry one fetched result (a solution, a request template or an
 * announcement), one marks a separator and one holds paging state, so a when over the sealed type
 * can cover every case without an else branch.
 */
package com.calvodex.sdp.ondemand.dashboard.portalsearch

import com.calvodex.sdp.ondemand.announcement.AnnouncementDetailResponse
import com.calvodex.sdp.ondemand.portals.model.PortalsListResponse
import com.calvodex.sdp.ondemand.requests.templates.model.RequestTemplateListResponse
import com.calvodex.sdp.ondemand.solution.model.SolutionListResponse

/**
 * portal and moduleName are open so that each data subclass overrides them in its own primary
 * constructor, which puts both in that subclass's equals, hashCode and copy.
 */
sealed class GlobalSearchUiModel(open val portal: PortalsListResponse.Portal, open val moduleName: String) {
    data class GlobalSearchSolutionItem(
        override val portal: PortalsListResponse.Portal,
        override val moduleName: String,
        val solution: SolutionListResponse.Solution
    ) : GlobalSearchUiModel(portal, moduleName)

    data class GlobalSearchRequestTemplateItem(
        override val portal: PortalsListResponse.Portal,
        override val moduleName: String,
        val requestTemplate: RequestTemplateListResponse.RequestTemplate
    ) : GlobalSearchUiModel(portal, moduleName)

    data class GlobalSearchAnnouncementItem(
        override val portal: PortalsListResponse.Portal,
        override val moduleName: String,
        val announcement: AnnouncementDetailResponse.Announcement
    ) : GlobalSearchUiModel(portal, moduleName)


    /**
     * Carries no item of its own, so two separators with an equal portal and module compare equal.
     */
    data class GlobalSearchItemSeparator(
        override val portal: PortalsListResponse.Portal,
        override val moduleName: String
    ) : GlobalSearchUiModel(portal, moduleName)

    /**
     * Holds no search result. canViewMore marks a row that offers the next page, hasError one whose
     * load failed (a retry), and nextStartIndex is the start_index the next page is asked from.
     */
    data class GlobalSearchViewMore(
        val canViewMore: Boolean,
        val isLoading: Boolean,
        val hasError: Boolean,
        override val portal: PortalsListResponse.Portal,
        override val moduleName: String,
        val nextStartIndex: Int
    ) : GlobalSearchUiModel(portal, moduleName)
}
