package com.calvodex.sdp.ondemand.requests.addrequest.adapter

/**
 * Callback class for the ResourceQuantityAdapter
 */
interface IResourceQuantityInterface
