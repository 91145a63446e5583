/*
 * Runs a prepared Room query and turns each result row into a RequestListResponse.Request, reading
 * every value by its fixed column position rather than by column name. call opens a cursor on the
 * DAO's database and first reads the flat top-level values at positions 201 to 225. It then builds
 * the nested parts from positions 0 to 200, such as approval status, requester, editor,
 * on-behalf-of user, technician, group and last updater, and passes everything in one positional
 * constructor call. A nested part is null only when every column it covers is null. The cursor is
 * closed at the end of each call, but the query object is kept until this object is finalized, so
 * call can run more than once.
 */
package com.calvodex.sdp.ondemand.database

import androidx.room.util.query
import android.database.Cursor
import androidx.room.RoomSQLiteQuery
import com.google.gson.JsonElement
import com.calvodex.sdp.ondemand.SDPDateObject
import com.calvodex.sdp.ondemand.SDPSiteObject
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestEditorListResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestOnBehalfOfUsersResponse
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import java.util.concurrent.Callable

/**
 * Holds the DAO, whose database the query runs on, and the prepared query. The query is released
 * only in finalize, so it stays usable for as long as this object is reachable and every call
 * reuses it.
 */
class RequestListCallable(
    val daoImpl: RequestsDao_Impl,
    val query: RoomSQLiteQuery,
) : Callable<List<RequestListResponse.Request>> {
    /**
     * Each call runs the query again and returns a new list in cursor order; with no rows the loop
     * never runs and an empty list comes back. Every index below must match the column order of
     * the SQL held in query. Adding, removing or reordering a selected column shifts every later
     * index, which puts values into the wrong fields or hands a converter text it was not written
     * for.
     */
    override fun call(): List<RequestListResponse.Request> {
        // Room's query helper opens the cursor. Passing false asks it not to copy the result into
        // an in-memory cursor, and null passes no cancellation signal, so the read cannot be
        // cancelled from outside.
        val cursor: Cursor = query(daoImpl.__db, query, false, null)
        // Declared before the try so it can be returned after finally has closed the cursor; it is
        // assigned only once the cursor is open.
        val result: ArrayList<RequestListResponse.Request>
        try {
            // Sized to the row count up front so adding rows never has to grow the backing array.
            // The count is read inside the try, so the cursor is still closed if reading it fails.
            result = ArrayList(cursor.count)
            // A fresh cursor sits before the first row, so the first moveToNext lands on row 0 and
            // the loop stops after the last row.
            while (cursor.moveToNext()) {
                // The top-level scalar columns 201 to 225 are read first and held in locals until
                // the single constructor call at the end of the loop. The cursor does not care
                // about reading order, only about the index, so the order of these reads can
                // change freely while the indices stay fixed.
                val text201: String? = if (cursor.isNull(201)) null else cursor.getString(201)
                val text202: String? = if (cursor.isNull(202)) null else cursor.getString(202)
                // A nullable flag maps a null column to null and any stored integer to true unless
                // it is zero. So 1 or 2 give true, 0 gives false and NULL gives null.
                val flag203: Boolean? = if (cursor.isNull(203)) null else cursor.getInt(203) != 0
                val flag204: Boolean? = if (cursor.isNull(204)) null else cursor.getInt(204) != 0
                val flag205: Boolean? = if (cursor.isNull(205)) null else cursor.getInt(205) != 0
                // The raw text, or null for a null column, goes to SDPRoomConverter, which turns
                // the stored string back into a list. What the converter returns for a null input
                // is decided there, not here.
                val list206 = SDPRoomConverter.toStringList(if (cursor.isNull(206)) null else cursor.getString(206))
                val text207: String? = if (cursor.isNull(207)) null else cursor.getString(207)
                val flag208: Boolean? = if (cursor.isNull(208)) null else cursor.getInt(208) != 0
                val flag209: Boolean? = if (cursor.isNull(209)) null else cursor.getInt(209) != 0
                val flag210: Boolean? = if (cursor.isNull(210)) null else cursor.getInt(210) != 0
                val flag211: Boolean? = if (cursor.isNull(211)) null else cursor.getInt(211) != 0
                // These two flags are non-null and are read without an isNull check, so this code
                // treats columns 212 and 213 as always holding a value. What getInt returns for a
                // null column is left to the cursor implementation.
                val flag212: Boolean = cursor.getInt(212) != 0
                val flag213: Boolean = cursor.getInt(213) != 0
                val text214: String? = if (cursor.isNull(214)) null else cursor.getString(214)
                // Each list column has its own converter method, one per element type. Pointing a
                // column at a different method changes the element type the Request receives.
                val list215 = SDPRoomConverter.toArrayList1(if (cursor.isNull(215)) null else cursor.getString(215))
                val list216 = SDPRoomConverter.toArrayList2(if (cursor.isNull(216)) null else cursor.getString(216))
                val list217 = SDPRoomConverter.toArrayList3(if (cursor.isNull(217)) null else cursor.getString(217))
                val text218: String? = if (cursor.isNull(218)) null else cursor.getString(218)
                val list219 = SDPRoomConverter.toObjectList(if (cursor.isNull(219)) null else cursor.getString(219))
                val text220: String? = if (cursor.isNull(220)) null else cursor.getString(220)
                val text221: String? = if (cursor.isNull(221)) null else cursor.getString(221)
                // The JSON text in column 221 is handed to the parser only when the column holds a
                // value, so a null column yields a null element without calling the parser. If the
                // parser throws, the exception leaves call after the finally block closes the
                // cursor.
                val json221: JsonElement? = if (text221 == null) {
                    null
                } else {
                    UdfJsonConverter.parse(text221)
                }
                // The map column goes through the same converter pattern as the list columns, with
                // the raw string or null as input.
                val map222 = SDPRoomConverter.toStringMap(if (cursor.isNull(222)) null else cursor.getString(222))
                val text223: String? = if (cursor.isNull(223)) null else cursor.getString(223)
                val text224: String? = if (cursor.isNull(224)) null else cursor.getString(224)
                // Column 225 is the last top-level scalar; from here on the code builds nested
                // parts from columns 0 to 200.
                val list225 = SDPRoomConverter.toArrayList4(if (cursor.isNull(225)) null else cursor.getString(225))

                // Every nested part follows the same rule: it is null only if each of its columns
                // is null. For example, with column 0 null and column 1 set, ApprovalStatus is
                // built with null as its first argument and the text of column 1 as its second.
                val approvalStatus = if (cursor.isNull(0) && cursor.isNull(1)) {
                    null
                } else {
                    val text0: String? = if (cursor.isNull(0)) null else cursor.getString(0)
                    val text1: String? = if (cursor.isNull(1)) null else cursor.getString(1)
                    RequestListResponse.Request.ApprovalStatus(text0, text1)
                }
                // CreatedBy spans four columns, two of them nullable flags. If only column 4 holds
                // 0, CreatedBy is still built, with null texts, a null first flag and false as the
                // second flag.
                val createdBy = if (cursor.isNull(2) && cursor.isNull(3) && cursor.isNull(4) && cursor.isNull(5)) {
                    null
                } else {
                    val text2: String? = if (cursor.isNull(2)) null else cursor.getString(2)
                    val flag3: Boolean? = if (cursor.isNull(3)) null else cursor.getInt(3) != 0
                    val flag4: Boolean? = if (cursor.isNull(4)) null else cursor.getInt(4) != 0
                    val text5: String? = if (cursor.isNull(5)) null else cursor.getString(5)
                    RequestListResponse.Request.CreatedBy(text2, flag3, flag4, text5)
                }
                // CreatedTime is built from two separate column pairs, 6–7 here and 14–15 below.
                // Each pair becomes its own constructor argument, so the two pairs must not be
                // swapped.
                val createdTime = if (cursor.isNull(6) && cursor.isNull(7)) {
                    null
                } else {
                    val text6: String? = if (cursor.isNull(6)) null else cursor.getString(6)
                    val text7: String? = if (cursor.isNull(7)) null else cursor.getString(7)
                    RequestListResponse.Request.CreatedTime(text6, text7)
                }
                // SDPDateObject is built from four separate column pairs: 8–9, 10–11, 167–168 and
                // 195–196. Each pair goes to a different constructor argument.
                val date8 = if (cursor.isNull(8) && cursor.isNull(9)) {
                    null
                } else {
                    val text8: String? = if (cursor.isNull(8)) null else cursor.getString(8)
                    val text9: String? = if (cursor.isNull(9)) null else cursor.getString(9)
                    SDPDateObject(text8, text9)
                }
                val date10 = if (cursor.isNull(10) && cursor.isNull(11)) {
                    null
                } else {
                    val text10: String? = if (cursor.isNull(10)) null else cursor.getString(10)
                    val text11: String? = if (cursor.isNull(11)) null else cursor.getString(11)
                    SDPDateObject(text10, text11)
                }
                // Unlike the other nested parts, DisplayKey is always built. Even when columns 12
                // and 13 are both null, the Request receives a DisplayKey holding two nulls rather
                // than a null key.
                val text12: String? = if (cursor.isNull(12)) null else cursor.getString(12)
                val text13: String? = if (cursor.isNull(13)) null else cursor.getString(13)
                val displayKey = RequestListResponse.Request.DisplayKey(text12, text13)
                val createdTime14 = if (cursor.isNull(14) && cursor.isNull(15)) {
                    null
                } else {
                    val text14: String? = if (cursor.isNull(14)) null else cursor.getString(14)
                    val text15: String? = if (cursor.isNull(15)) null else cursor.getString(15)
                    RequestListResponse.Request.CreatedTime(text14, text15)
                }
                // Resolution and Priority each hold only text columns and follow the all-null
                // rule: two columns for Resolution and three for Priority.
                val resolution = if (cursor.isNull(16) && cursor.isNull(17)) {
                    null
                } else {
                    val text16: String? = if (cursor.isNull(16)) null else cursor.getString(16)
                    val text17: String? = if (cursor.isNull(17)) null else cursor.getString(17)
                    RequestListResponse.Request.Resolution(text16, text17)
                }
                val priority = if (cursor.isNull(18) && cursor.isNull(19) && cursor.isNull(20)) {
                    null
                } else {
                    val text18: String? = if (cursor.isNull(18)) null else cursor.getString(18)
                    val text19: String? = if (cursor.isNull(19)) null else cursor.getString(19)
                    val text20: String? = if (cursor.isNull(20)) null else cursor.getString(20)
                    RequestListResponse.Request.Priority(text18, text19, text20)
                }
                // The Requester check spans columns 21 to 67, which include the columns of its
                // nested department, reporting-to user and site. Any value in that whole range
                // therefore creates a Requester. For example, if only column 66 is set, the
                // Requester gets null texts and maps, a null department and reporting-to, a Site
                // holding column 66, and flags taken by getInt from the null columns 24 and 27.
                val requester = if (cursor.isNull(21) && cursor.isNull(22) && cursor.isNull(23) && cursor.isNull(24) &&
                    cursor.isNull(25) && cursor.isNull(26) && cursor.isNull(27) && cursor.isNull(28) &&
                    cursor.isNull(29) && cursor.isNull(30) && cursor.isNull(31) && cursor.isNull(32) &&
                    cursor.isNull(33) && cursor.isNull(34) && cursor.isNull(35) && cursor.isNull(36) &&
                    cursor.isNull(37) && cursor.isNull(38) && cursor.isNull(39) && cursor.isNull(40) &&
                    cursor.isNull(41) && cursor.isNull(42) && cursor.isNull(43) && cursor.isNull(44) &&
                    cursor.isNull(45) && cursor.isNull(46) && cursor.isNull(47) && cursor.isNull(48) &&
                    cursor.isNull(49) && cursor.isNull(50) && cursor.isNull(51) && cursor.isNull(52) &&
                    cursor.isNull(53) && cursor.isNull(54) && cursor.isNull(55) && cursor.isNull(56) &&
                    cursor.isNull(57) && cursor.isNull(58) && cursor.isNull(59) && cursor.isNull(60) &&
                    cursor.isNull(61) && cursor.isNull(62) && cursor.isNull(63) && cursor.isNull(64) &&
                    cursor.isNull(65) && cursor.isNull(66) && cursor.isNull(67)
                ) {
                    null
                } else {
                    val text21: String? = if (cursor.isNull(21)) null else cursor.getString(21)
                    val text22: String? = if (cursor.isNull(22)) null else cursor.getString(22)
                    val text23: String? = if (cursor.isNull(23)) null else cursor.getString(23)
                    // The flags at 24 and 27 are non-null and are read without an isNull check, so
                    // they take whatever getInt gives whenever the Requester exists.
                    val flag24: Boolean = cursor.getInt(24) != 0
                    val text25: String? = if (cursor.isNull(25)) null else cursor.getString(25)
                    val text26: String? = if (cursor.isNull(26)) null else cursor.getString(26)
                    val flag27: Boolean = cursor.getInt(27) != 0
                    val text28: String? = if (cursor.isNull(28)) null else cursor.getString(28)
                    val text29: String? = if (cursor.isNull(29)) null else cursor.getString(29)
                    val text30: String? = if (cursor.isNull(30)) null else cursor.getString(30)
                    // Columns 31 and 33 both pass through toMap, so the stored form of these two
                    // columns must be one that this converter reads.
                    val map31 = SDPRoomConverter.toMap(if (cursor.isNull(31)) null else cursor.getString(31))
                    val text32: String? = if (cursor.isNull(32)) null else cursor.getString(32)
                    val map33 = SDPRoomConverter.toMap(if (cursor.isNull(33)) null else cursor.getString(33))
                    val text34: String? = if (cursor.isNull(34)) null else cursor.getString(34)
                    // The department covers columns 35 to 40, which include its own site at 37 to
                    // 40. A department can therefore exist with only a site, leaving 35 and 36
                    // null, and a site can exist inside it in the same way.
                    val requesterDepartment = if (cursor.isNull(35) && cursor.isNull(36) && cursor.isNull(37) &&
                        cursor.isNull(38) && cursor.isNull(39) && cursor.isNull(40)
                    ) {
                        null
                    } else {
                        val text35: String? = if (cursor.isNull(35)) null else cursor.getString(35)
                        val text36: String? = if (cursor.isNull(36)) null else cursor.getString(36)
                        // The site is built if any of columns 37 to 40 holds a value. Its two
                        // flags are read with getInt without a null check, so text in column 39
                        // alone still produces flags from the null columns 37 and 38.
                        val departmentSite = if (cursor.isNull(37) && cursor.isNull(38) && cursor.isNull(39) && cursor.isNull(40)) {
                            null
                        } else {
                            val flag37: Boolean = cursor.getInt(37) != 0
                            val flag38: Boolean = cursor.getInt(38) != 0
                            val text39: String? = if (cursor.isNull(39)) null else cursor.getString(39)
                            val text40: String? = if (cursor.isNull(40)) null else cursor.getString(40)
                            // Requester.Site takes its two flags first and then its two texts,
                            // matching the column order 37, 38, 39, 40.
                            RequestListResponse.Request.Requester.Site(flag37, flag38, text39, text40)
                        }
                        RequestListResponse.Request.Requester.Department(text35, text36, departmentSite)
                    }
                    // The reporting-to check spans 41 to 63, which include its department at 57 to
                    // 62 and its one-column site at 63. A value anywhere in that span creates
                    // ReportingTo.
                    val reportingTo = if (cursor.isNull(41) && cursor.isNull(42) && cursor.isNull(43) && cursor.isNull(44) &&
                        cursor.isNull(45) && cursor.isNull(46) && cursor.isNull(47) && cursor.isNull(48) &&
                        cursor.isNull(49) && cursor.isNull(50) && cursor.isNull(51) && cursor.isNull(52) &&
                        cursor.isNull(53) && cursor.isNull(54) && cursor.isNull(55) && cursor.isNull(56) &&
                        cursor.isNull(57) && cursor.isNull(58) && cursor.isNull(59) && cursor.isNull(60) &&
                        cursor.isNull(61) && cursor.isNull(62) && cursor.isNull(63)
                    ) {
                        null
                    } else {
                        val text41: String? = if (cursor.isNull(41)) null else cursor.getString(41)
                        val text42: String? = if (cursor.isNull(42)) null else cursor.getString(42)
                        val text43: String? = if (cursor.isNull(43)) null else cursor.getString(43)
                        val text44: String? = if (cursor.isNull(44)) null else cursor.getString(44)
                        val text45: String? = if (cursor.isNull(45)) null else cursor.getString(45)
                        val text46: String? = if (cursor.isNull(46)) null else cursor.getString(46)
                        // Column 47 is a nullable flag, but column 48 is non-null and read
                        // straight with getInt. A ReportingTo built only because column 41 is set
                        // still gets a value for flag48.
                        val flag47: Boolean? = if (cursor.isNull(47)) null else cursor.getInt(47) != 0
                        val flag48: Boolean = cursor.getInt(48) != 0
                        val text49: String? = if (cursor.isNull(49)) null else cursor.getString(49)
                        val text50: String? = if (cursor.isNull(50)) null else cursor.getString(50)
                        val text51: String? = if (cursor.isNull(51)) null else cursor.getString(51)
                        val text52: String? = if (cursor.isNull(52)) null else cursor.getString(52)
                        val text53: String? = if (cursor.isNull(53)) null else cursor.getString(53)
                        val text54: String? = if (cursor.isNull(54)) null else cursor.getString(54)
                        val text55: String? = if (cursor.isNull(55)) null else cursor.getString(55)
                        val text56: String? = if (cursor.isNull(56)) null else cursor.getString(56)
                        // The reporting-to department reuses Requester.Site for its own site at 59
                        // to 62, but wraps the result in ReportingTo.Department rather than
                        // Requester.Department.
                        val reportingToDepartment = if (cursor.isNull(57) && cursor.isNull(58) && cursor.isNull(59) &&
                            cursor.isNull(60) && cursor.isNull(61) && cursor.isNull(62)
                        ) {
                            null
                        } else {
                            val text57: String? = if (cursor.isNull(57)) null else cursor.getString(57)
                            val text58: String? = if (cursor.isNull(58)) null else cursor.getString(58)
                            val departmentSite = if (cursor.isNull(59) && cursor.isNull(60) && cursor.isNull(61) && cursor.isNull(62)) {
                                null
                            } else {
                                val flag59: Boolean = cursor.getInt(59) != 0
                                val flag60: Boolean = cursor.getInt(60) != 0
                                val text61: String? = if (cursor.isNull(61)) null else cursor.getString(61)
                                val text62: String? = if (cursor.isNull(62)) null else cursor.getString(62)
                                RequestListResponse.Request.Requester.Site(flag59, flag60, text61, text62)
                            }
                            RequestListResponse.Request.Requester.ReportingTo.Department(text57, text58, departmentSite)
                        }
                        // ReportingTo.Site covers a single column, so it is built only when column
                        // 63 is non-null. The inner null check therefore always takes the
                        // getString branch.
                        val reportingToSite = if (!cursor.isNull(63)) {
                            val text63: String? = if (cursor.isNull(63)) null else cursor.getString(63)
                            RequestListResponse.Request.Requester.ReportingTo.Site(text63)
                        } else {
                            null
                        }
                        // The arguments are positional and follow ReportingTo's constructor order,
                        // not the column order. The department sits third and the site comes after
                        // text54, so any change to that constructor must be mirrored here.
                        RequestListResponse.Request.Requester.ReportingTo(
                            text41, text42, reportingToDepartment, text43, text44, text45,
                            text46, flag47, flag48, text49, text50, text51, text52, text53, text54, reportingToSite, text55, text56,
                        )
                    }
                    // The requester's own site covers 64 to 67 and has the same shape and flag
                    // handling as the department site above.
                    val requesterSite = if (cursor.isNull(64) && cursor.isNull(65) && cursor.isNull(66) && cursor.isNull(67)) {
                        null
                    } else {
                        val flag64: Boolean = cursor.getInt(64) != 0
                        val flag65: Boolean = cursor.getInt(65) != 0
                        val text66: String? = if (cursor.isNull(66)) null else cursor.getString(66)
                        val text67: String? = if (cursor.isNull(67)) null else cursor.getString(67)
                        RequestListResponse.Request.Requester.Site(flag64, flag65, text66, text67)
                    }
                    // The department comes first and the reporting-to user sixth, and the site
                    // sits just before text34. Several neighbouring arguments are String?, so a
                    // swap would still compile but would move values into the wrong fields.
                    RequestListResponse.Request.Requester(
                        requesterDepartment, text21, text22, text23, flag24, reportingTo, text25, text26,
                        flag27, text28, text29, text30, map31, text32, map33, requesterSite, text34,
                    )
                }
                // The editor covers columns 68 to 86, including its department at 78 to 83 and its
                // site at 84 to 86. Its department reuses Requester.Department, but its site uses
                // RequestEditorListResponse.Editor.Site.
                val editor = if (cursor.isNull(68) && cursor.isNull(69) && cursor.isNull(70) && cursor.isNull(71) &&
                    cursor.isNull(72) && cursor.isNull(73) && cursor.isNull(74) && cursor.isNull(75) &&
                    cursor.isNull(76) && cursor.isNull(77) && cursor.isNull(78) && cursor.isNull(79) &&
                    cursor.isNull(80) && cursor.isNull(81) && cursor.isNull(82) && cursor.isNull(83) &&
                    cursor.isNull(84) && cursor.isNull(85) && cursor.isNull(86)
                ) {
                    null
                } else {
                    val text68: String? = if (cursor.isNull(68)) null else cursor.getString(68)
                    val text69: String? = if (cursor.isNull(69)) null else cursor.getString(69)
                    val text70: String? = if (cursor.isNull(70)) null else cursor.getString(70)
                    // Columns 71 and 73 are non-null flags read with getInt, so every built Editor
                    // gets a value for them even when those columns are null.
                    val flag71: Boolean = cursor.getInt(71) != 0
                    val text72: String? = if (cursor.isNull(72)) null else cursor.getString(72)
                    val flag73: Boolean = cursor.getInt(73) != 0
                    val text74: String? = if (cursor.isNull(74)) null else cursor.getString(74)
                    val text75: String? = if (cursor.isNull(75)) null else cursor.getString(75)
                    val text76: String? = if (cursor.isNull(76)) null else cursor.getString(76)
                    val text77: String? = if (cursor.isNull(77)) null else cursor.getString(77)
                    val editorDepartment = if (cursor.isNull(78) && cursor.isNull(79) && cursor.isNull(80) &&
                        cursor.isNull(81) && cursor.isNull(82) && cursor.isNull(83)
                    ) {
                        null
                    } else {
                        val text78: String? = if (cursor.isNull(78)) null else cursor.getString(78)
                        val text79: String? = if (cursor.isNull(79)) null else cursor.getString(79)
                        val departmentSite = if (cursor.isNull(80) && cursor.isNull(81) && cursor.isNull(82) && cursor.isNull(83)) {
                            null
                        } else {
                            val flag80: Boolean = cursor.getInt(80) != 0
                            val flag81: Boolean = cursor.getInt(81) != 0
                            val text82: String? = if (cursor.isNull(82)) null else cursor.getString(82)
                            val text83: String? = if (cursor.isNull(83)) null else cursor.getString(83)
                            RequestListResponse.Request.Requester.Site(flag80, flag81, text82, text83)
                        }
                        RequestListResponse.Request.Requester.Department(text78, text79, departmentSite)
                    }
                    // Editor.Site has three fields, one flag and two texts, unlike the four-field
                    // Requester.Site. Its flag is non-null and read even when only column 85 or 86
                    // is set.
                    val editorSite = if (cursor.isNull(84) && cursor.isNull(85) && cursor.isNull(86)) {
                        null
                    } else {
                        val flag84: Boolean = cursor.getInt(84) != 0
                        val text85: String? = if (cursor.isNull(85)) null else cursor.getString(85)
                        val text86: String? = if (cursor.isNull(86)) null else cursor.getString(86)
                        RequestEditorListResponse.Editor.Site(flag84, text85, text86)
                    }
                    // The Editor arguments are positional, with the department first and the site
                    // last.
                    RequestEditorListResponse.Editor(
                        editorDepartment, text68, text69, text70, flag71, text72, flag73, text74, text75, text76,
                        text77, editorSite,
                    )
                }
                // RequestType holds a nullable flag followed by two texts and is null only if
                // columns 87 to 89 are all null.
                val requestType = if (cursor.isNull(87) && cursor.isNull(88) && cursor.isNull(89)) {
                    null
                } else {
                    val flag87: Boolean? = if (cursor.isNull(87)) null else cursor.getInt(87) != 0
                    val text88: String? = if (cursor.isNull(88)) null else cursor.getString(88)
                    val text89: String? = if (cursor.isNull(89)) null else cursor.getString(89)
                    RequestListResponse.Request.RequestType(flag87, text88, text89)
                }
                // RespondedTime is built from three separate column pairs, 90–91, 92–93 and 94–95.
                // The three objects are passed to the constructor in that order.
                val respondedTime90 = if (cursor.isNull(90) && cursor.isNull(91)) {
                    null
                } else {
                    val text90: String? = if (cursor.isNull(90)) null else cursor.getString(90)
                    val text91: String? = if (cursor.isNull(91)) null else cursor.getString(91)
                    RequestListResponse.Request.RespondedTime(text90, text91)
                }
                val respondedTime92 = if (cursor.isNull(92) && cursor.isNull(93)) {
                    null
                } else {
                    val text92: String? = if (cursor.isNull(92)) null else cursor.getString(92)
                    val text93: String? = if (cursor.isNull(93)) null else cursor.getString(93)
                    RequestListResponse.Request.RespondedTime(text92, text93)
                }
                val respondedTime94 = if (cursor.isNull(94) && cursor.isNull(95)) {
                    null
                } else {
                    val text94: String? = if (cursor.isNull(94)) null else cursor.getString(94)
                    val text95: String? = if (cursor.isNull(95)) null else cursor.getString(95)
                    RequestListResponse.Request.RespondedTime(text94, text95)
                }
                // Request.Site is a three-column shape of one nullable flag and two texts. The
                // same type is reused below for the on-behalf-of site and the group site.
                val site = if (cursor.isNull(96) && cursor.isNull(97) && cursor.isNull(98)) {
                    null
                } else {
                    val flag96: Boolean? = if (cursor.isNull(96)) null else cursor.getInt(96) != 0
                    val text97: String? = if (cursor.isNull(97)) null else cursor.getString(97)
                    val text98: String? = if (cursor.isNull(98)) null else cursor.getString(98)
                    RequestListResponse.Request.Site(flag96, text97, text98)
                }
                // Category covers columns 99 to 101, and the same type is built again inside
                // Subcategory from 105 to 107.
                val category = if (cursor.isNull(99) && cursor.isNull(100) && cursor.isNull(101)) {
                    null
                } else {
                    val flag99: Boolean? = if (cursor.isNull(99)) null else cursor.getInt(99) != 0
                    val text100: String? = if (cursor.isNull(100)) null else cursor.getString(100)
                    val text101: String? = if (cursor.isNull(101)) null else cursor.getString(101)
                    RequestListResponse.Request.Category(flag99, text100, text101)
                }
                // The Subcategory check spans 102 to 107, including its nested category. The
                // constructor takes that category as its first argument even though its columns
                // come last.
                val subcategory = if (cursor.isNull(102) && cursor.isNull(103) && cursor.isNull(104) &&
                    cursor.isNull(105) && cursor.isNull(106) && cursor.isNull(107)
                ) {
                    null
                } else {
                    val flag102: Boolean? = if (cursor.isNull(102)) null else cursor.getInt(102) != 0
                    val text103: String? = if (cursor.isNull(103)) null else cursor.getString(103)
                    val text104: String? = if (cursor.isNull(104)) null else cursor.getString(104)
                    val subcategoryCategory = if (cursor.isNull(105) && cursor.isNull(106) && cursor.isNull(107)) {
                        null
                    } else {
                        val flag105: Boolean? = if (cursor.isNull(105)) null else cursor.getInt(105) != 0
                        val text106: String? = if (cursor.isNull(106)) null else cursor.getString(106)
                        val text107: String? = if (cursor.isNull(107)) null else cursor.getString(107)
                        RequestListResponse.Request.Category(flag105, text106, text107)
                    }
                    RequestListResponse.Request.Subcategory(subcategoryCategory, flag102, text103, text104)
                }
                // Status covers six columns, with two nullable flags at 110 and 113. It is built
                // if any of the six holds a value.
                val status = if (cursor.isNull(108) && cursor.isNull(109) && cursor.isNull(110) &&
                    cursor.isNull(111) && cursor.isNull(112) && cursor.isNull(113)
                ) {
                    null
                } else {
                    val text108: String? = if (cursor.isNull(108)) null else cursor.getString(108)
                    val text109: String? = if (cursor.isNull(109)) null else cursor.getString(109)
                    val flag110: Boolean? = if (cursor.isNull(110)) null else cursor.getInt(110) != 0
                    val text111: String? = if (cursor.isNull(111)) null else cursor.getString(111)
                    val text112: String? = if (cursor.isNull(112)) null else cursor.getString(112)
                    val flag113: Boolean? = if (cursor.isNull(113)) null else cursor.getInt(113) != 0
                    RequestListResponse.Request.Status(text108, text109, flag110, text111, text112, flag113)
                }
                val impact = if (cursor.isNull(114) && cursor.isNull(115)) {
                    null
                } else {
                    val text114: String? = if (cursor.isNull(114)) null else cursor.getString(114)
                    val text115: String? = if (cursor.isNull(115)) null else cursor.getString(115)
                    RequestListResponse.Request.Impact(text114, text115)
                }
                // The on-behalf-of user covers 116 to 135, including its department at 126 to 132
                // and its site at 133 to 135. Column 119 is a non-null flag, while column 121 is
                // nullable.
                val onBehalfOf = if (cursor.isNull(116) && cursor.isNull(117) && cursor.isNull(118) && cursor.isNull(119) &&
                    cursor.isNull(120) && cursor.isNull(121) && cursor.isNull(122) && cursor.isNull(123) &&
                    cursor.isNull(124) && cursor.isNull(125) && cursor.isNull(126) && cursor.isNull(127) &&
                    cursor.isNull(128) && cursor.isNull(129) && cursor.isNull(130) && cursor.isNull(131) &&
                    cursor.isNull(132) && cursor.isNull(133) && cursor.isNull(134) && cursor.isNull(135)
                ) {
                    null
                } else {
                    val text116: String? = if (cursor.isNull(116)) null else cursor.getString(116)
                    val text117: String? = if (cursor.isNull(117)) null else cursor.getString(117)
                    val text118: String? = if (cursor.isNull(118)) null else cursor.getString(118)
                    val flag119: Boolean = cursor.getInt(119) != 0
                    val text120: String? = if (cursor.isNull(120)) null else cursor.getString(120)
                    val flag121: Boolean? = if (cursor.isNull(121)) null else cursor.getInt(121) != 0
                    val text122: String? = if (cursor.isNull(122)) null else cursor.getString(122)
                    val text123: String? = if (cursor.isNull(123)) null else cursor.getString(123)
                    val text124: String? = if (cursor.isNull(124)) null else cursor.getString(124)
                    val text125: String? = if (cursor.isNull(125)) null else cursor.getString(125)
                    // This department nests two levels deep. It covers 126 to 132, its
                    // SDPSiteObject covers 128 to 132, and that site's Region covers 131 and 132.
                    // A single value in column 132 creates all three levels.
                    val onBehalfOfDepartment = if (cursor.isNull(126) && cursor.isNull(127) && cursor.isNull(128) &&
                        cursor.isNull(129) && cursor.isNull(130) && cursor.isNull(131) && cursor.isNull(132)
                    ) {
                        null
                    } else {
                        val text126: String? = if (cursor.isNull(126)) null else cursor.getString(126)
                        val text127: String? = if (cursor.isNull(127)) null else cursor.getString(127)
                        val departmentSite = if (cursor.isNull(128) && cursor.isNull(129) && cursor.isNull(130) &&
                            cursor.isNull(131) && cursor.isNull(132)
                        ) {
                            null
                        } else {
                            val text128: String? = if (cursor.isNull(128)) null else cursor.getString(128)
                            val text129: String? = if (cursor.isNull(129)) null else cursor.getString(129)
                            val flag130: Boolean? = if (cursor.isNull(130)) null else cursor.getInt(130) != 0
                            // The Region is null only when both 131 and 132 are null, so a site
                            // can exist without a region.
                            val region = if (cursor.isNull(131) && cursor.isNull(132)) {
                                null
                            } else {
                                val text131: String? = if (cursor.isNull(131)) null else cursor.getString(131)
                                val text132: String? = if (cursor.isNull(132)) null else cursor.getString(132)
                                SDPSiteObject.Region(text131, text132)
                            }
                            // SDPSiteObject takes the region third and the flag last, although
                            // flag130 is read before the region columns.
                            SDPSiteObject(text128, text129, region, flag130)
                        }
                        RequestOnBehalfOfUsersResponse.OnBehalfOf.Department(text126, text127, departmentSite)
                    }
                    // The on-behalf-of site uses Request.Site, not SDPSiteObject, even though its
                    // department's site is an SDPSiteObject.
                    val onBehalfOfSite = if (cursor.isNull(133) && cursor.isNull(134) && cursor.isNull(135)) {
                        null
                    } else {
                        val flag133: Boolean? = if (cursor.isNull(133)) null else cursor.getInt(133) != 0
                        val text134: String? = if (cursor.isNull(134)) null else cursor.getString(134)
                        val text135: String? = if (cursor.isNull(135)) null else cursor.getString(135)
                        RequestListResponse.Request.Site(flag133, text134, text135)
                    }
                    // The arguments are positional, with the department first and the site last;
                    // the order must follow OnBehalfOf's constructor.
                    RequestOnBehalfOfUsersResponse.OnBehalfOf(
                        onBehalfOfDepartment, text116, text117, text118, flag119, text120, flag121, text122, text123,
                        text124, text125, onBehalfOfSite,
                    )
                }
                val urgency = if (cursor.isNull(136) && cursor.isNull(137)) {
                    null
                } else {
                    val text136: String? = if (cursor.isNull(136)) null else cursor.getString(136)
                    val text137: String? = if (cursor.isNull(137)) null else cursor.getString(137)
                    RequestListResponse.Request.Urgency(text136, text137)
                }
                // The Technician check spans 138 to 145, and only the last of these is a flag.
                // Because that flag is read with getInt, a technician created only by text in
                // column 140 still gets a value from the null column 145.
                val technician = if (cursor.isNull(138) && cursor.isNull(139) && cursor.isNull(140) && cursor.isNull(141) &&
                    cursor.isNull(142) && cursor.isNull(143) && cursor.isNull(144) && cursor.isNull(145)
                ) {
                    null
                } else {
                    val text138: String? = if (cursor.isNull(138)) null else cursor.getString(138)
                    val text139: String? = if (cursor.isNull(139)) null else cursor.getString(139)
                    val text140: String? = if (cursor.isNull(140)) null else cursor.getString(140)
                    val text141: String? = if (cursor.isNull(141)) null else cursor.getString(141)
                    val text142: String? = if (cursor.isNull(142)) null else cursor.getString(142)
                    val text143: String? = if (cursor.isNull(143)) null else cursor.getString(143)
                    val text144: String? = if (cursor.isNull(144)) null else cursor.getString(144)
                    val flag145: Boolean = cursor.getInt(145) != 0
                    RequestListResponse.Request.Technician(text138, text139, text140, text141, text142, text143, text144, flag145)
                }
                // ServiceCategory, Mode, Template, Level and Item each cover two or three
                // text-only columns and follow the same all-null rule.
                val serviceCategory = if (cursor.isNull(146) && cursor.isNull(147) && cursor.isNull(148)) {
                    null
                } else {
                    val text146: String? = if (cursor.isNull(146)) null else cursor.getString(146)
                    val text147: String? = if (cursor.isNull(147)) null else cursor.getString(147)
                    val text148: String? = if (cursor.isNull(148)) null else cursor.getString(148)
                    RequestListResponse.Request.ServiceCategory(text146, text147, text148)
                }
                val mode = if (cursor.isNull(149) && cursor.isNull(150) && cursor.isNull(151)) {
                    null
                } else {
                    val text149: String? = if (cursor.isNull(149)) null else cursor.getString(149)
                    val text150: String? = if (cursor.isNull(150)) null else cursor.getString(150)
                    val text151: String? = if (cursor.isNull(151)) null else cursor.getString(151)
                    RequestListResponse.Request.Mode(text149, text150, text151)
                }
                val template = if (cursor.isNull(152) && cursor.isNull(153)) {
                    null
                } else {
                    val text152: String? = if (cursor.isNull(152)) null else cursor.getString(152)
                    val text153: String? = if (cursor.isNull(153)) null else cursor.getString(153)
                    RequestListResponse.Request.Template(text152, text153)
                }
                val level = if (cursor.isNull(154) && cursor.isNull(155)) {
                    null
                } else {
                    val text154: String? = if (cursor.isNull(154)) null else cursor.getString(154)
                    val text155: String? = if (cursor.isNull(155)) null else cursor.getString(155)
                    RequestListResponse.Request.Level(text154, text155)
                }
                val item = if (cursor.isNull(156) && cursor.isNull(157)) {
                    null
                } else {
                    val text156: String? = if (cursor.isNull(156)) null else cursor.getString(156)
                    val text157: String? = if (cursor.isNull(157)) null else cursor.getString(157)
                    RequestListResponse.Request.Item(text156, text157)
                }
                // Group covers 158 to 164, including its Request.Site at 162 to 164. A value in
                // column 163 alone creates both the group and its site.
                val group = if (cursor.isNull(158) && cursor.isNull(159) && cursor.isNull(160) && cursor.isNull(161) &&
                    cursor.isNull(162) && cursor.isNull(163) && cursor.isNull(164)
                ) {
                    null
                } else {
                    val flag158: Boolean? = if (cursor.isNull(158)) null else cursor.getInt(158) != 0
                    val text159: String? = if (cursor.isNull(159)) null else cursor.getString(159)
                    val text160: String? = if (cursor.isNull(160)) null else cursor.getString(160)
                    val text161: String? = if (cursor.isNull(161)) null else cursor.getString(161)
                    val groupSite = if (cursor.isNull(162) && cursor.isNull(163) && cursor.isNull(164)) {
                        null
                    } else {
                        val flag162: Boolean? = if (cursor.isNull(162)) null else cursor.getInt(162) != 0
                        val text163: String? = if (cursor.isNull(163)) null else cursor.getString(163)
                        val text164: String? = if (cursor.isNull(164)) null else cursor.getString(164)
                        RequestListResponse.Request.Site(flag162, text163, text164)
                    }
                    RequestListResponse.Request.Group(flag158, text159, text160, text161, groupSite)
                }
                // Sla is a two-text part from columns 165 and 166, followed by a further
                // SDPDateObject from 167 and 168.
                val sla = if (cursor.isNull(165) && cursor.isNull(166)) {
                    null
                } else {
                    val text165: String? = if (cursor.isNull(165)) null else cursor.getString(165)
                    val text166: String? = if (cursor.isNull(166)) null else cursor.getString(166)
                    RequestListResponse.Request.Sla(text165, text166)
                }
                val date167 = if (cursor.isNull(167) && cursor.isNull(168)) {
                    null
                } else {
                    val text167: String? = if (cursor.isNull(167)) null else cursor.getString(167)
                    val text168: String? = if (cursor.isNull(168)) null else cursor.getString(168)
                    SDPDateObject(text167, text168)
                }
                // The last-updated-by check spans 169 to 194, including its department at 185 to
                // 190 and its site at 191 to 194. A value anywhere in that span creates
                // LastUpdatedBy.
                val lastUpdatedBy = if (cursor.isNull(169) && cursor.isNull(170) && cursor.isNull(171) && cursor.isNull(172) &&
                    cursor.isNull(173) && cursor.isNull(174) && cursor.isNull(175) && cursor.isNull(176) &&
                    cursor.isNull(177) && cursor.isNull(178) && cursor.isNull(179) && cursor.isNull(180) &&
                    cursor.isNull(181) && cursor.isNull(182) && cursor.isNull(183) && cursor.isNull(184) &&
                    cursor.isNull(185) && cursor.isNull(186) && cursor.isNull(187) && cursor.isNull(188) &&
                    cursor.isNull(189) && cursor.isNull(190) && cursor.isNull(191) && cursor.isNull(192) &&
                    cursor.isNull(193) && cursor.isNull(194)
                ) {
                    null
                } else {
                    val text169: String? = if (cursor.isNull(169)) null else cursor.getString(169)
                    val text170: String? = if (cursor.isNull(170)) null else cursor.getString(170)
                    val text171: String? = if (cursor.isNull(171)) null else cursor.getString(171)
                    val text172: String? = if (cursor.isNull(172)) null else cursor.getString(172)
                    val text173: String? = if (cursor.isNull(173)) null else cursor.getString(173)
                    // Columns 174 and 175 are non-null flags, so every built LastUpdatedBy gets a
                    // value for them through getInt.
                    val flag174: Boolean = cursor.getInt(174) != 0
                    val flag175: Boolean = cursor.getInt(175) != 0
                    val text176: String? = if (cursor.isNull(176)) null else cursor.getString(176)
                    val text177: String? = if (cursor.isNull(177)) null else cursor.getString(177)
                    val text178: String? = if (cursor.isNull(178)) null else cursor.getString(178)
                    val text179: String? = if (cursor.isNull(179)) null else cursor.getString(179)
                    val text180: String? = if (cursor.isNull(180)) null else cursor.getString(180)
                    val text181: String? = if (cursor.isNull(181)) null else cursor.getString(181)
                    val text182: String? = if (cursor.isNull(182)) null else cursor.getString(182)
                    val text183: String? = if (cursor.isNull(183)) null else cursor.getString(183)
                    val text184: String? = if (cursor.isNull(184)) null else cursor.getString(184)
                    // This department reuses Requester.Department and Requester.Site, with the
                    // site nested at 187 to 190 and its two flags read without null checks.
                    val lastUpdatedByDepartment = if (cursor.isNull(185) && cursor.isNull(186) && cursor.isNull(187) &&
                        cursor.isNull(188) && cursor.isNull(189) && cursor.isNull(190)
                    ) {
                        null
                    } else {
                        val text185: String? = if (cursor.isNull(185)) null else cursor.getString(185)
                        val text186: String? = if (cursor.isNull(186)) null else cursor.getString(186)
                        val departmentSite = if (cursor.isNull(187) && cursor.isNull(188) && cursor.isNull(189) && cursor.isNull(190)) {
                            null
                        } else {
                            val flag187: Boolean = cursor.getInt(187) != 0
                            val flag188: Boolean = cursor.getInt(188) != 0
                            val text189: String? = if (cursor.isNull(189)) null else cursor.getString(189)
                            val text190: String? = if (cursor.isNull(190)) null else cursor.getString(190)
                            RequestListResponse.Request.Requester.Site(flag187, flag188, text189, text190)
                        }
                        RequestListResponse.Request.Requester.Department(text185, text186, departmentSite)
                    }
                    // LastUpdatedBy.Site has its own shape of flag, text, flag, text. Both flags
                    // at 191 and 193 come from getInt whenever any of the four columns holds a
                    // value.
                    val lastUpdatedBySite = if (cursor.isNull(191) && cursor.isNull(192) && cursor.isNull(193) && cursor.isNull(194)) {
                        null
                    } else {
                        val flag191: Boolean = cursor.getInt(191) != 0
                        val text192: String? = if (cursor.isNull(192)) null else cursor.getString(192)
                        val flag193: Boolean = cursor.getInt(193) != 0
                        val text194: String? = if (cursor.isNull(194)) null else cursor.getString(194)
                        RequestListResponse.Request.LastUpdatedBy.Site(flag191, text192, flag193, text194)
                    }
                    // The arguments are positional: text169 comes before the department, and the
                    // site comes after text181. The order must follow LastUpdatedBy's constructor.
                    RequestListResponse.Request.LastUpdatedBy(
                        text169, lastUpdatedByDepartment, text170, text171, text172, text173, flag174, flag175,
                        text176, text177, text178, text179, text180, text181, lastUpdatedBySite, text182, text183, text184,
                    )
                }
                // A further SDPDateObject comes from columns 195 and 196, and then WorkFlow and
                // Lifecycle each take two text columns, up to column 200.
                val date195 = if (cursor.isNull(195) && cursor.isNull(196)) {
                    null
                } else {
                    val text195: String? = if (cursor.isNull(195)) null else cursor.getString(195)
                    val text196: String? = if (cursor.isNull(196)) null else cursor.getString(196)
                    SDPDateObject(text195, text196)
                }
                val workFlow = if (cursor.isNull(197) && cursor.isNull(198)) {
                    null
                } else {
                    val text197: String? = if (cursor.isNull(197)) null else cursor.getString(197)
                    val text198: String? = if (cursor.isNull(198)) null else cursor.getString(198)
                    RequestListResponse.Request.WorkFlow(text197, text198)
                }
                val lifecycle = if (cursor.isNull(199) && cursor.isNull(200)) {
                    null
                } else {
                    val text199: String? = if (cursor.isNull(199)) null else cursor.getString(199)
                    val text200: String? = if (cursor.isNull(200)) null else cursor.getString(200)
                    RequestListResponse.Request.Lifecycle(text199, text200)
                }
                // Every value read in this pass goes into one positional constructor call whose
                // order interleaves the top-level columns 201 to 225 with the nested parts. For
                // example, text201 and text202 follow date10, and json221 follows sla. Many
                // neighbouring arguments share a type, so any change to Request's parameter list
                // must be matched here argument by argument.
                result.add(
                    RequestListResponse.Request(
                        approvalStatus, createdBy, createdTime, date8, date10, text201, text202, displayKey, createdTime14,
                        flag203, flag204, flag205, list206, text207, flag208, flag209, flag210, resolution, flag211,
                        flag212, flag213, text214, priority, requester, editor, requestType, list215,
                        respondedTime90, respondedTime92, respondedTime94, site, category, subcategory, status, list216,
                        impact, list217, onBehalfOf, text218, list219, urgency, text220, technician, serviceCategory,
                        mode, template, level, item, group, sla, json221, map222, text223, text224, list225, date167,
                        lastUpdatedBy, date195, workFlow, lifecycle,
                    ),
                )
            }
        } finally {
            // Closing in finally releases the cursor whether the loop ends normally or a read or
            // converter throws. In the throwing case the exception leaves call and no partial list
            // is returned.
            cursor.close()
        }
        // Reached only after every row has been mapped, so callers get either the full list or an
        // exception.
        return result
    }

    /**
     * The query is released here rather than after each call, so call can be run repeatedly with
     * the same query object. When this runs is left to the garbage collector.
     */
    protected fun finalize() {
        // Hands the RoomSQLiteQuery back to Room, after which this callable's query must not be
        // run again.
        query.release()
    }
}
