/*
 * Declares an interface that has no members to implement.
 */
package com.calvodex.sdp.ondemand.requests.assigntechnician.adapter

interface IonGroupListInteraction
