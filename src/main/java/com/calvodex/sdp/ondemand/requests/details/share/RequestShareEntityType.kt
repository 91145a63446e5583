package com.calvodex.sdp.ondemand.requests.details.share

/**
 * Kinds of entity a request can be shared with. The share screen lists technicians, technician
 * groups, requesters and organisation roles; ROLE and GROUPS are the role and group rows of the
 * share summary.
 */
enum class RequestShareEntityType {
    TECHNICIANS,
    TECHNICIAN_GROUPS,
    REQUESTERS,
    ORG_ROLES,
    ROLE,
    GROUPS
}
