/*
 * Callbacks for when the role selection is cleared or roles are chosen.
 */
package com.calvodex.sdp.ondemand.multi_select_roles

import java.util.ArrayList

public interface IMultiSelectRolesInteraction {

    fun onSelectionCleared()
    fun onRolesSelected(roles: ArrayList<*>)

}
