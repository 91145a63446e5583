/*
 * Declares an empty interface, so implementing it adds no members.
 */
package com.calvodex.sdp.ondemand.asset.view

interface ScannedBarcodesListInteracter
