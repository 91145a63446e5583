/*
 * Declares an empty class with no members or behaviour.
 */
package com.calvodex.sdp.ondemand.task

class TaskApiKeys
