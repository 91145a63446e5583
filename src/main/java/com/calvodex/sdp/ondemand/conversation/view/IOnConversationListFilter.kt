/*
 * Declares an empty interface with no members, so it requires nothing of implementers.
 */
package com.calvodex.sdp.ondemand.conversation.view

interface IOnConversationListFilter
