package com.calvodex.sdp.ondemand.asset.fentetro.model

/**
 * One audit assigned to the technician, as listed by TechnicianAssetAuditsResponse; the audits
 * list screen pages these.
 */
typealias TechnicianFenteTro = TechnicianAssetAuditsResponse.TechnicianFenteTro
