/*
 * An empty marker interface; no members are declared on it.
 */
package com.calvodex.sdp.ondemand.task.activity

interface ITaskFormInteraction
