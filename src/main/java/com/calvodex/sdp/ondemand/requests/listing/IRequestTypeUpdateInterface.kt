/*
 * Declares an empty interface, so implementers have no members to provide.
 */
package com.calvodex.sdp.ondemand.requests.listing

interface IRequestTypeUpdateInterface
