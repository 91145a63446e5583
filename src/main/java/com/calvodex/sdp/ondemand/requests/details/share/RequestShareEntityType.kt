package com.calvodex.sdp.ondemand.requests.details.share

/**
 * What a share entry stands for. TECHNICIANS, TECHNICIAN_GROUPS, REQUESTERS and ORG_ROLES are the
 * kinds the share screens and the role picker build; ROLE and GROUPS are the names the older share
 * fragment (RequestShareFragment) reads.
 */
enum class RequestShareEntityType {
    TECHNICIANS,
    TECHNICIAN_GROUPS,
    REQUESTERS,
    ORG_ROLES,
    ROLE,
    GROUPS
}
