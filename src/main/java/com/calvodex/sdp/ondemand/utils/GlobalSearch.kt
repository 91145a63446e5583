/*
 * Declares an empty class GlobalSearch with an empty nested class ModulesInPortalSearch.
 */
package com.calvodex.sdp.ondemand.utils

class GlobalSearch{

    class ModulesInPortalSearch

}
