package com.calvodex.sdp.ondemand.multi_select_roles

/**
 * Declares no members.
 */
interface IMultiSelectRolesClickListeners {


}
