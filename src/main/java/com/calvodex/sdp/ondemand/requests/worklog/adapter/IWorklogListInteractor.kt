/*
 * Declares an empty interface, so implementers have no members to provide.
 */
package com.calvodex.sdp.ondemand.requests.worklog.adapter

interface IWorklogListInteractor
