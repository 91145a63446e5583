/*
 * Groups seven nested classes under RequestFafr, each declared empty with no members.
 */
package com.calvodex.sdp.ondemand.utils

class RequestFafr {

    class Link

    class Actions

    class LogicalOperator

    class Message

    class Conditions

    class Event

    class UiFieldIdentifier
}
