package com.calvodex.sdp.ondemand.database

import androidx.room.util.query
import androidx.room.RoomSQLiteQuery
import com.google.gson.JsonElement
import com.calvodex.sdp.ondemand.SDPDateObject
import com.calvodex.sdp.ondemand.SDPSiteObject
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestEditorListResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.RequestOnBehalfOfUsersResponse
import com.calvodex.sdp.ondemand.requests.model.RequestListResponse
import java.util.concurrent.Callable

class RequestListCallable(
    val dao: RequestsDao_Impl,
    val query: RoomSQLiteQuery,
) : Callable<List<RequestListResponse.Request>> {

    override fun call(): List<RequestListResponse.Request> {
        // The third argument, false, tells Room not to copy the cursor into memory first, so rows
        // are read straight from the live query cursor.
        val cursor = query(dao.db, query, false, null)
        try {
            // cursor.count sets the starting capacity of the list, so one row becomes one element
            // and the list does not have to grow as rows are added.
            val result = ArrayList<RequestListResponse.Request>(cursor.count)
            while (cursor.moveToNext()) {
                // Columns 201 to 225 hold the request's own scalar and converted fields. Columns 0
                // to 200 hold the embedded objects, which are rebuilt further down.
                val udfRecord = if (cursor.isNull(201)) null else cursor.getString(201)
                val udfCollection = if (cursor.isNull(202)) null else cursor.getString(202)
                val responded = if (cursor.isNull(203)) null else cursor.getInt(203) != 0
                val hideReportingTo = if (cursor.isNull(204)) null else cursor.getInt(204) != 0
                val isCategorized = if (cursor.isNull(205)) null else cursor.getInt(205) != 0
                // The converter gets null when the column is SQL NULL. What it returns in that
                // case depends on SDPRoomConverter, not on this code.
                val tags = SDPRoomConverter.toStringList(if (cursor.isNull(206)) null else cursor.getString(206))
                val jobTitle = if (cursor.isNull(207)) null else cursor.getString(207)
                val markFirstResponseDue = if (cursor.isNull(208)) null else cursor.getInt(208) != 0
                val responseTAT = if (cursor.isNull(209)) null else cursor.getInt(209) != 0
                val adhocResponseTAT = if (cursor.isNull(210)) null else cursor.getInt(210) != 0
                val adhocTAT = if (cursor.isNull(211)) null else cursor.getInt(211) != 0
                // The deleted and viewed flags skip the null check. A NULL column is read through
                // getInt, which on an Android SQLite cursor gives 0, so these come out false
                // instead of null.
                val deleted = cursor.getInt(212) != 0
                val viewed = cursor.getInt(213) != 0
                val serviceCategoryId = if (cursor.isNull(214)) null else cursor.getString(214)
                val fcf = SDPRoomConverter.toFieldList(if (cursor.isNull(215)) null else cursor.getString(215))
                val noteSchema = SDPRoomConverter.toNoteList(if (cursor.isNull(216)) null else cursor.getString(216))
                val tagSchema = SDPRoomConverter.toTagList(if (cursor.isNull(217)) null else cursor.getString(217))
                val description1 = if (cursor.isNull(218)) null else cursor.getString(218)
                val customSchema = SDPRoomConverter.toCustomList(if (cursor.isNull(219)) null else cursor.getString(219))
                val requesterName = if (cursor.isNull(220)) null else cursor.getString(220)
                val userFunctionFieldsJson = if (cursor.isNull(221)) null else cursor.getString(221)
                // The JSON text is parsed only when the column has a value. A NULL column gives a
                // null element without calling UdfJsonConverter.
                val userFunctionFields: JsonElement? = if (userFunctionFieldsJson == null) null else UdfJsonConverter.toJsonElement(userFunctionFieldsJson)
                val displayValue = SDPRoomConverter.toStringMap(if (cursor.isNull(222)) null else cursor.getString(222))
                val createdTimeValue = if (cursor.isNull(223)) null else cursor.getString(223)
                val uDFString = if (cursor.isNull(224)) null else cursor.getString(224)
                val linkSchema = SDPRoomConverter.toLinkList(if (cursor.isNull(225)) null else cursor.getString(225))

                // An embedded object is null only when all of its columns are NULL. A row where
                // just one of them is set still builds the object, with its other fields null.
                val approvalStatus = if (cursor.isNull(0) && cursor.isNull(1)) null else RequestListResponse.Request.ApprovalStatus(
                    if (cursor.isNull(0)) null else cursor.getString(0),
                    if (cursor.isNull(1)) null else cursor.getString(1),
                )
                // Columns 3 and 4 are stored as integers and turned into booleans with != 0. For
                // example, 1 becomes true and 0 becomes false. A NULL column stays null.
                val createdBy = if (cursor.isNull(2) && cursor.isNull(3) && cursor.isNull(4) && cursor.isNull(5)) null else RequestListResponse.Request.CreatedBy(
                    if (cursor.isNull(2)) null else cursor.getString(2),
                    if (cursor.isNull(3)) null else cursor.getInt(3) != 0,
                    if (cursor.isNull(4)) null else cursor.getInt(4) != 0,
                    if (cursor.isNull(5)) null else cursor.getString(5),
                )
                val createdTimeDisplay = if (cursor.isNull(6) && cursor.isNull(7)) null else RequestListResponse.Request.CreatedTime(
                    if (cursor.isNull(6)) null else cursor.getString(6),
                    if (cursor.isNull(7)) null else cursor.getString(7),
                )
                // The created time is read twice: as a CreatedTime built from columns 6 and 7, and
                // as an SDPDateObject built from columns 8 and 9. Each has its own columns.
                val createdTimeLong = if (cursor.isNull(8) && cursor.isNull(9)) null else SDPDateObject(
                    if (cursor.isNull(8)) null else cursor.getString(8),
                    if (cursor.isNull(9)) null else cursor.getString(9),
                )
                val dueByTimeLong = if (cursor.isNull(10) && cursor.isNull(11)) null else SDPDateObject(
                    if (cursor.isNull(10)) null else cursor.getString(10),
                    if (cursor.isNull(11)) null else cursor.getString(11),
                )
                // displayKey has no all-NULL check. It is always built, even when both of its
                // columns are NULL.
                val displayKey = RequestListResponse.Request.DisplayKey(
                    if (cursor.isNull(12)) null else cursor.getString(12),
                    if (cursor.isNull(13)) null else cursor.getString(13),
                )
                // The due-by display reuses the CreatedTime type, but it reads its own columns, 14
                // and 15.
                val dueByTimeDisplay = if (cursor.isNull(14) && cursor.isNull(15)) null else RequestListResponse.Request.CreatedTime(
                    if (cursor.isNull(14)) null else cursor.getString(14),
                    if (cursor.isNull(15)) null else cursor.getString(15),
                )
                val resolution = if (cursor.isNull(16) && cursor.isNull(17)) null else RequestListResponse.Request.Resolution(
                    if (cursor.isNull(16)) null else cursor.getString(16),
                    if (cursor.isNull(17)) null else cursor.getString(17),
                )
                val priority = if (cursor.isNull(18) && cursor.isNull(19) && cursor.isNull(20)) null else RequestListResponse.Request.Priority(
                    if (cursor.isNull(18)) null else cursor.getString(18),
                    if (cursor.isNull(19)) null else cursor.getString(19),
                    if (cursor.isNull(20)) null else cursor.getString(20),
                )
                // The requester spans columns 21 to 67, which includes its nested department,
                // reporting-to and site columns. It is null only when all 47 of them are NULL.
                val requester = if (cursor.isNull(21) && cursor.isNull(22) && cursor.isNull(23) && cursor.isNull(24) && cursor.isNull(25) && cursor.isNull(26) && cursor.isNull(27) && cursor.isNull(28) && cursor.isNull(29) && cursor.isNull(30) && cursor.isNull(31) && cursor.isNull(32) && cursor.isNull(33) && cursor.isNull(34) && cursor.isNull(35) && cursor.isNull(36) && cursor.isNull(37) && cursor.isNull(38) && cursor.isNull(39) && cursor.isNull(40) && cursor.isNull(41) && cursor.isNull(42) && cursor.isNull(43) && cursor.isNull(44) && cursor.isNull(45) && cursor.isNull(46) && cursor.isNull(47) && cursor.isNull(48) && cursor.isNull(49) && cursor.isNull(50) && cursor.isNull(51) && cursor.isNull(52) && cursor.isNull(53) && cursor.isNull(54) && cursor.isNull(55) && cursor.isNull(56) && cursor.isNull(57) && cursor.isNull(58) && cursor.isNull(59) && cursor.isNull(60) && cursor.isNull(61) && cursor.isNull(62) && cursor.isNull(63) && cursor.isNull(64) && cursor.isNull(65) && cursor.isNull(66) && cursor.isNull(67)) null else RequestListResponse.Request.Requester(
                    if (cursor.isNull(35) && cursor.isNull(36) && cursor.isNull(37) && cursor.isNull(38) && cursor.isNull(39) && cursor.isNull(40)) null else RequestListResponse.Request.Requester.Department(
                        if (cursor.isNull(35)) null else cursor.getString(35),
                        if (cursor.isNull(36)) null else cursor.getString(36),
                        if (cursor.isNull(37) && cursor.isNull(38) && cursor.isNull(39) && cursor.isNull(40)) null else RequestListResponse.Request.Requester.Site(
                            cursor.getInt(37) != 0,
                            cursor.getInt(38) != 0,
                            if (cursor.isNull(39)) null else cursor.getString(39),
                            if (cursor.isNull(40)) null else cursor.getString(40),
                        ),
                    ),
                    if (cursor.isNull(21)) null else cursor.getString(21),
                    if (cursor.isNull(22)) null else cursor.getString(22),
                    if (cursor.isNull(23)) null else cursor.getString(23),
                    cursor.getInt(24) != 0,
                    if (cursor.isNull(41) && cursor.isNull(42) && cursor.isNull(43) && cursor.isNull(44) && cursor.isNull(45) && cursor.isNull(46) && cursor.isNull(47) && cursor.isNull(48) && cursor.isNull(49) && cursor.isNull(50) && cursor.isNull(51) && cursor.isNull(52) && cursor.isNull(53) && cursor.isNull(54) && cursor.isNull(55) && cursor.isNull(56) && cursor.isNull(57) && cursor.isNull(58) && cursor.isNull(59) && cursor.isNull(60) && cursor.isNull(61) && cursor.isNull(62) && cursor.isNull(63)) null else RequestListResponse.Request.Requester.ReportingTo(
                        if (cursor.isNull(41)) null else cursor.getString(41),
                        if (cursor.isNull(42)) null else cursor.getString(42),
                        if (cursor.isNull(57) && cursor.isNull(58) && cursor.isNull(59) && cursor.isNull(60) && cursor.isNull(61) && cursor.isNull(62)) null else RequestListResponse.Request.Requester.ReportingTo.Department(
                            if (cursor.isNull(57)) null else cursor.getString(57),
                            if (cursor.isNull(58)) null else cursor.getString(58),
                            if (cursor.isNull(59) && cursor.isNull(60) && cursor.isNull(61) && cursor.isNull(62)) null else RequestListResponse.Request.Requester.Site(
                                cursor.getInt(59) != 0,
                                cursor.getInt(60) != 0,
                                if (cursor.isNull(61)) null else cursor.getString(61),
                                if (cursor.isNull(62)) null else cursor.getString(62),
                            ),
                        ),
                        if (cursor.isNull(43)) null else cursor.getString(43),
                        if (cursor.isNull(44)) null else cursor.getString(44),
                        if (cursor.isNull(45)) null else cursor.getString(45),
                        if (cursor.isNull(46)) null else cursor.getString(46),
                        if (cursor.isNull(47)) null else cursor.getInt(47) != 0,
                        cursor.getInt(48) != 0,
                        if (cursor.isNull(49)) null else cursor.getString(49),
                        if (cursor.isNull(50)) null else cursor.getString(50),
                        if (cursor.isNull(51)) null else cursor.getString(51),
                        if (cursor.isNull(52)) null else cursor.getString(52),
                        if (cursor.isNull(53)) null else cursor.getString(53),
                        if (cursor.isNull(54)) null else cursor.getString(54),
                        if (!cursor.isNull(63)) RequestListResponse.Request.Requester.ReportingTo.Site(if (cursor.isNull(63)) null else cursor.getString(63)) else null,
                        if (cursor.isNull(55)) null else cursor.getString(55),
                        if (cursor.isNull(56)) null else cursor.getString(56),
                    ),
                    if (cursor.isNull(25)) null else cursor.getString(25),
                    if (cursor.isNull(26)) null else cursor.getString(26),
                    cursor.getInt(27) != 0,
                    if (cursor.isNull(28)) null else cursor.getString(28),
                    if (cursor.isNull(29)) null else cursor.getString(29),
                    if (cursor.isNull(30)) null else cursor.getString(30),
                    SDPRoomConverter.toDisplayMap(if (cursor.isNull(31)) null else cursor.getString(31)),
                    if (cursor.isNull(32)) null else cursor.getString(32),
                    SDPRoomConverter.toDisplayMap(if (cursor.isNull(33)) null else cursor.getString(33)),
                    if (cursor.isNull(64) && cursor.isNull(65) && cursor.isNull(66) && cursor.isNull(67)) null else RequestListResponse.Request.Requester.Site(
                        cursor.getInt(64) != 0,
                        cursor.getInt(65) != 0,
                        if (cursor.isNull(66)) null else cursor.getString(66),
                        if (cursor.isNull(67)) null else cursor.getString(67),
                    ),
                    if (cursor.isNull(34)) null else cursor.getString(34),
                )
                // The editor spans columns 68 to 86, and its department (78 to 83) is passed
                // first. Columns 71 and 73 are read without a null check, so NULL becomes false.
                val editor = if (cursor.isNull(68) && cursor.isNull(69) && cursor.isNull(70) && cursor.isNull(71) && cursor.isNull(72) && cursor.isNull(73) && cursor.isNull(74) && cursor.isNull(75) && cursor.isNull(76) && cursor.isNull(77) && cursor.isNull(78) && cursor.isNull(79) && cursor.isNull(80) && cursor.isNull(81) && cursor.isNull(82) && cursor.isNull(83) && cursor.isNull(84) && cursor.isNull(85) && cursor.isNull(86)) null else RequestEditorListResponse.Editor(
                    if (cursor.isNull(78) && cursor.isNull(79) && cursor.isNull(80) && cursor.isNull(81) && cursor.isNull(82) && cursor.isNull(83)) null else RequestListResponse.Request.Requester.Department(
                        if (cursor.isNull(78)) null else cursor.getString(78),
                        if (cursor.isNull(79)) null else cursor.getString(79),
                        if (cursor.isNull(80) && cursor.isNull(81) && cursor.isNull(82) && cursor.isNull(83)) null else RequestListResponse.Request.Requester.Site(
                            cursor.getInt(80) != 0,
                            cursor.getInt(81) != 0,
                            if (cursor.isNull(82)) null else cursor.getString(82),
                            if (cursor.isNull(83)) null else cursor.getString(83),
                        ),
                    ),
                    if (cursor.isNull(68)) null else cursor.getString(68),
                    if (cursor.isNull(69)) null else cursor.getString(69),
                    if (cursor.isNull(70)) null else cursor.getString(70),
                    cursor.getInt(71) != 0,
                    if (cursor.isNull(72)) null else cursor.getString(72),
                    cursor.getInt(73) != 0,
                    if (cursor.isNull(74)) null else cursor.getString(74),
                    if (cursor.isNull(75)) null else cursor.getString(75),
                    if (cursor.isNull(76)) null else cursor.getString(76),
                    if (cursor.isNull(77)) null else cursor.getString(77),
                    if (cursor.isNull(84) && cursor.isNull(85) && cursor.isNull(86)) null else RequestEditorListResponse.Editor.Site(
                        cursor.getInt(84) != 0,
                        if (cursor.isNull(85)) null else cursor.getString(85),
                        if (cursor.isNull(86)) null else cursor.getString(86),
                    ),
                )
                val requestType = if (cursor.isNull(87) && cursor.isNull(88) && cursor.isNull(89)) null else RequestListResponse.Request.RequestType(
                    if (cursor.isNull(87)) null else cursor.getInt(87) != 0,
                    if (cursor.isNull(88)) null else cursor.getString(88),
                    if (cursor.isNull(89)) null else cursor.getString(89),
                )
                // The acknowledged, closed and completed times all use the RespondedTime type.
                // Each one is read from its own pair of columns: 90–91, 92–93 and 94–95.
                val acknowledgedTime = if (cursor.isNull(90) && cursor.isNull(91)) null else RequestListResponse.Request.RespondedTime(
                    if (cursor.isNull(90)) null else cursor.getString(90),
                    if (cursor.isNull(91)) null else cursor.getString(91),
                )
                val closedTime = if (cursor.isNull(92) && cursor.isNull(93)) null else RequestListResponse.Request.RespondedTime(
                    if (cursor.isNull(92)) null else cursor.getString(92),
                    if (cursor.isNull(93)) null else cursor.getString(93),
                )
                val completedTime = if (cursor.isNull(94) && cursor.isNull(95)) null else RequestListResponse.Request.RespondedTime(
                    if (cursor.isNull(94)) null else cursor.getString(94),
                    if (cursor.isNull(95)) null else cursor.getString(95),
                )
                val site = if (cursor.isNull(96) && cursor.isNull(97) && cursor.isNull(98)) null else RequestListResponse.Request.Site(
                    if (cursor.isNull(96)) null else cursor.getInt(96) != 0,
                    if (cursor.isNull(97)) null else cursor.getString(97),
                    if (cursor.isNull(98)) null else cursor.getString(98),
                )
                val category = if (cursor.isNull(99) && cursor.isNull(100) && cursor.isNull(101)) null else RequestListResponse.Request.Category(
                    if (cursor.isNull(99)) null else cursor.getInt(99) != 0,
                    if (cursor.isNull(100)) null else cursor.getString(100),
                    if (cursor.isNull(101)) null else cursor.getString(101),
                )
                // The subcategory's parent category (105 to 107) is the first constructor
                // argument, even though its columns come after the subcategory's own columns (102
                // to 104).
                val subcategory = if (cursor.isNull(102) && cursor.isNull(103) && cursor.isNull(104) && cursor.isNull(105) && cursor.isNull(106) && cursor.isNull(107)) null else RequestListResponse.Request.Subcategory(
                    if (cursor.isNull(105) && cursor.isNull(106) && cursor.isNull(107)) null else RequestListResponse.Request.Category(
                        if (cursor.isNull(105)) null else cursor.getInt(105) != 0,
                        if (cursor.isNull(106)) null else cursor.getString(106),
                        if (cursor.isNull(107)) null else cursor.getString(107),
                    ),
                    if (cursor.isNull(102)) null else cursor.getInt(102) != 0,
                    if (cursor.isNull(103)) null else cursor.getString(103),
                    if (cursor.isNull(104)) null else cursor.getString(104),
                )
                // Columns 110 and 113 are nullable booleans. NULL stays null here, unlike the
                // flags that are read without a check.
                val status = if (cursor.isNull(108) && cursor.isNull(109) && cursor.isNull(110) && cursor.isNull(111) && cursor.isNull(112) && cursor.isNull(113)) null else RequestListResponse.Request.Status(
                    if (cursor.isNull(108)) null else cursor.getString(108),
                    if (cursor.isNull(109)) null else cursor.getString(109),
                    if (cursor.isNull(110)) null else cursor.getInt(110) != 0,
                    if (cursor.isNull(111)) null else cursor.getString(111),
                    if (cursor.isNull(112)) null else cursor.getString(112),
                    if (cursor.isNull(113)) null else cursor.getInt(113) != 0,
                )
                val impact = if (cursor.isNull(114) && cursor.isNull(115)) null else RequestListResponse.Request.Impact(
                    if (cursor.isNull(114)) null else cursor.getString(114),
                    if (cursor.isNull(115)) null else cursor.getString(115),
                )
                // The on-behalf-of value spans columns 116 to 135. Its department (126 to 132) is
                // passed first, then 116 to 125, then the site (133 to 135).
                val onBehalfOf = if (cursor.isNull(116) && cursor.isNull(117) && cursor.isNull(118) && cursor.isNull(119) && cursor.isNull(120) && cursor.isNull(121) && cursor.isNull(122) && cursor.isNull(123) && cursor.isNull(124) && cursor.isNull(125) && cursor.isNull(126) && cursor.isNull(127) && cursor.isNull(128) && cursor.isNull(129) && cursor.isNull(130) && cursor.isNull(131) && cursor.isNull(132) && cursor.isNull(133) && cursor.isNull(134) && cursor.isNull(135)) null else RequestOnBehalfOfUsersResponse.OnBehalfOf(
                    if (cursor.isNull(126) && cursor.isNull(127) && cursor.isNull(128) && cursor.isNull(129) && cursor.isNull(130) && cursor.isNull(131) && cursor.isNull(132)) null else RequestOnBehalfOfUsersResponse.OnBehalfOf.Department(
                        if (cursor.isNull(126)) null else cursor.getString(126),
                        if (cursor.isNull(127)) null else cursor.getString(127),
                        if (cursor.isNull(128) && cursor.isNull(129) && cursor.isNull(130) && cursor.isNull(131) && cursor.isNull(132)) null else SDPSiteObject(
                            if (cursor.isNull(128)) null else cursor.getString(128),
                            if (cursor.isNull(129)) null else cursor.getString(129),
                            if (cursor.isNull(131) && cursor.isNull(132)) null else SDPSiteObject.Region(
                                if (cursor.isNull(131)) null else cursor.getString(131),
                                if (cursor.isNull(132)) null else cursor.getString(132),
                            ),
                            if (cursor.isNull(130)) null else cursor.getInt(130) != 0,
                        ),
                    ),
                    if (cursor.isNull(116)) null else cursor.getString(116),
                    if (cursor.isNull(117)) null else cursor.getString(117),
                    if (cursor.isNull(118)) null else cursor.getString(118),
                    cursor.getInt(119) != 0,
                    if (cursor.isNull(120)) null else cursor.getString(120),
                    if (cursor.isNull(121)) null else cursor.getInt(121) != 0,
                    if (cursor.isNull(122)) null else cursor.getString(122),
                    if (cursor.isNull(123)) null else cursor.getString(123),
                    if (cursor.isNull(124)) null else cursor.getString(124),
                    if (cursor.isNull(125)) null else cursor.getString(125),
                    if (cursor.isNull(133) && cursor.isNull(134) && cursor.isNull(135)) null else RequestListResponse.Request.Site(
                        if (cursor.isNull(133)) null else cursor.getInt(133) != 0,
                        if (cursor.isNull(134)) null else cursor.getString(134),
                        if (cursor.isNull(135)) null else cursor.getString(135),
                    ),
                )
                val urgency = if (cursor.isNull(136) && cursor.isNull(137)) null else RequestListResponse.Request.Urgency(
                    if (cursor.isNull(136)) null else cursor.getString(136),
                    if (cursor.isNull(137)) null else cursor.getString(137),
                )
                // The technician's last field, column 145, is read without a null check, so NULL
                // becomes false. It still counts toward the all-NULL test that decides whether a
                // technician exists at all.
                val technician = if (cursor.isNull(138) && cursor.isNull(139) && cursor.isNull(140) && cursor.isNull(141) && cursor.isNull(142) && cursor.isNull(143) && cursor.isNull(144) && cursor.isNull(145)) null else RequestListResponse.Request.Technician(
                    if (cursor.isNull(138)) null else cursor.getString(138),
                    if (cursor.isNull(139)) null else cursor.getString(139),
                    if (cursor.isNull(140)) null else cursor.getString(140),
                    if (cursor.isNull(141)) null else cursor.getString(141),
                    if (cursor.isNull(142)) null else cursor.getString(142),
                    if (cursor.isNull(143)) null else cursor.getString(143),
                    if (cursor.isNull(144)) null else cursor.getString(144),
                    cursor.getInt(145) != 0,
                )
                val serviceCategory = if (cursor.isNull(146) && cursor.isNull(147) && cursor.isNull(148)) null else RequestListResponse.Request.ServiceCategory(
                    if (cursor.isNull(146)) null else cursor.getString(146),
                    if (cursor.isNull(147)) null else cursor.getString(147),
                    if (cursor.isNull(148)) null else cursor.getString(148),
                )
                val mode = if (cursor.isNull(149) && cursor.isNull(150) && cursor.isNull(151)) null else RequestListResponse.Request.Mode(
                    if (cursor.isNull(149)) null else cursor.getString(149),
                    if (cursor.isNull(150)) null else cursor.getString(150),
                    if (cursor.isNull(151)) null else cursor.getString(151),
                )
                val template = if (cursor.isNull(152) && cursor.isNull(153)) null else RequestListResponse.Request.Template(
                    if (cursor.isNull(152)) null else cursor.getString(152),
                    if (cursor.isNull(153)) null else cursor.getString(153),
                )
                val level = if (cursor.isNull(154) && cursor.isNull(155)) null else RequestListResponse.Request.Level(
                    if (cursor.isNull(154)) null else cursor.getString(154),
                    if (cursor.isNull(155)) null else cursor.getString(155),
                )
                val item = if (cursor.isNull(156) && cursor.isNull(157)) null else RequestListResponse.Request.Item(
                    if (cursor.isNull(156)) null else cursor.getString(156),
                    if (cursor.isNull(157)) null else cursor.getString(157),
                )
                // The group's nested site (162 to 164) is included in the group's all-NULL test. A
                // row with only site columns set still gives a Group, with its own fields null.
                val group = if (cursor.isNull(158) && cursor.isNull(159) && cursor.isNull(160) && cursor.isNull(161) && cursor.isNull(162) && cursor.isNull(163) && cursor.isNull(164)) null else RequestListResponse.Request.Group(
                    if (cursor.isNull(158)) null else cursor.getInt(158) != 0,
                    if (cursor.isNull(159)) null else cursor.getString(159),
                    if (cursor.isNull(160)) null else cursor.getString(160),
                    if (cursor.isNull(161)) null else cursor.getString(161),
                    if (cursor.isNull(162) && cursor.isNull(163) && cursor.isNull(164)) null else RequestListResponse.Request.Site(
                        if (cursor.isNull(162)) null else cursor.getInt(162) != 0,
                        if (cursor.isNull(163)) null else cursor.getString(163),
                        if (cursor.isNull(164)) null else cursor.getString(164),
                    ),
                )
                val sla = if (cursor.isNull(165) && cursor.isNull(166)) null else RequestListResponse.Request.Sla(
                    if (cursor.isNull(165)) null else cursor.getString(165),
                    if (cursor.isNull(166)) null else cursor.getString(166),
                )
                // dueBySDP (167 and 168) is a separate date object from dueByTimeLong (10 and 11).
                // The two are filled from different columns.
                val dueBySDP = if (cursor.isNull(167) && cursor.isNull(168)) null else SDPDateObject(
                    if (cursor.isNull(167)) null else cursor.getString(167),
                    if (cursor.isNull(168)) null else cursor.getString(168),
                )
                // lastUpdatedBy spans columns 169 to 194. Its arguments run 169, then the
                // department (185 to 190), then 170 to 181, then the site (191 to 194), then 182
                // to 184. This matches the constructor order, not the column order.
                val lastUpdatedBy = if (cursor.isNull(169) && cursor.isNull(170) && cursor.isNull(171) && cursor.isNull(172) && cursor.isNull(173) && cursor.isNull(174) && cursor.isNull(175) && cursor.isNull(176) && cursor.isNull(177) && cursor.isNull(178) && cursor.isNull(179) && cursor.isNull(180) && cursor.isNull(181) && cursor.isNull(182) && cursor.isNull(183) && cursor.isNull(184) && cursor.isNull(185) && cursor.isNull(186) && cursor.isNull(187) && cursor.isNull(188) && cursor.isNull(189) && cursor.isNull(190) && cursor.isNull(191) && cursor.isNull(192) && cursor.isNull(193) && cursor.isNull(194)) null else RequestListResponse.Request.LastUpdatedBy(
                    if (cursor.isNull(169)) null else cursor.getString(169),
                    if (cursor.isNull(185) && cursor.isNull(186) && cursor.isNull(187) && cursor.isNull(188) && cursor.isNull(189) && cursor.isNull(190)) null else RequestListResponse.Request.Requester.Department(
                        if (cursor.isNull(185)) null else cursor.getString(185),
                        if (cursor.isNull(186)) null else cursor.getString(186),
                        if (cursor.isNull(187) && cursor.isNull(188) && cursor.isNull(189) && cursor.isNull(190)) null else RequestListResponse.Request.Requester.Site(
                            cursor.getInt(187) != 0,
                            cursor.getInt(188) != 0,
                            if (cursor.isNull(189)) null else cursor.getString(189),
                            if (cursor.isNull(190)) null else cursor.getString(190),
                        ),
                    ),
                    if (cursor.isNull(170)) null else cursor.getString(170),
                    if (cursor.isNull(171)) null else cursor.getString(171),
                    if (cursor.isNull(172)) null else cursor.getString(172),
                    if (cursor.isNull(173)) null else cursor.getString(173),
                    cursor.getInt(174) != 0,
                    cursor.getInt(175) != 0,
                    if (cursor.isNull(176)) null else cursor.getString(176),
                    if (cursor.isNull(177)) null else cursor.getString(177),
                    if (cursor.isNull(178)) null else cursor.getString(178),
                    if (cursor.isNull(179)) null else cursor.getString(179),
                    if (cursor.isNull(180)) null else cursor.getString(180),
                    if (cursor.isNull(181)) null else cursor.getString(181),
                    if (cursor.isNull(191) && cursor.isNull(192) && cursor.isNull(193) && cursor.isNull(194)) null else RequestListResponse.Request.LastUpdatedBy.Site(
                        cursor.getInt(191) != 0,
                        if (cursor.isNull(192)) null else cursor.getString(192),
                        cursor.getInt(193) != 0,
                        if (cursor.isNull(194)) null else cursor.getString(194),
                    ),
                    if (cursor.isNull(182)) null else cursor.getString(182),
                    if (cursor.isNull(183)) null else cursor.getString(183),
                    if (cursor.isNull(184)) null else cursor.getString(184),
                )
                val resolvedBySDP = if (cursor.isNull(195) && cursor.isNull(196)) null else SDPDateObject(
                    if (cursor.isNull(195)) null else cursor.getString(195),
                    if (cursor.isNull(196)) null else cursor.getString(196),
                )
                val workFlow = if (cursor.isNull(197) && cursor.isNull(198)) null else RequestListResponse.Request.WorkFlow(
                    if (cursor.isNull(197)) null else cursor.getString(197),
                    if (cursor.isNull(198)) null else cursor.getString(198),
                )
                val lifeCycle = if (cursor.isNull(199) && cursor.isNull(200)) null else RequestListResponse.Request.Lifecycle(
                    if (cursor.isNull(199)) null else cursor.getString(199),
                    if (cursor.isNull(200)) null else cursor.getString(200),
                )
                // The Request constructor takes these values positionally, in an order that
                // differs from the column order. Swapping two values of the same type compiles
                // without error but puts data in the wrong field.
                result.add(
                    RequestListResponse.Request(
                        approvalStatus, createdBy, createdTimeDisplay, createdTimeLong, dueByTimeLong,
                        udfRecord, udfCollection, displayKey, dueByTimeDisplay, responded, hideReportingTo,
                        isCategorized, tags, jobTitle, markFirstResponseDue, responseTAT, adhocResponseTAT,
                        resolution, adhocTAT, deleted, viewed, serviceCategoryId, priority, requester, editor,
                        requestType, fcf, acknowledgedTime, closedTime, completedTime, site, category,
                        subcategory, status, noteSchema, impact, tagSchema, onBehalfOf, description1,
                        customSchema, urgency, requesterName, technician, serviceCategory, mode, template,
                        level, item, group, sla, userFunctionFields, displayValue, createdTimeValue,
                        uDFString, linkSchema, dueBySDP, lastUpdatedBy, resolvedBySDP, workFlow, lifeCycle,
                    )
                )
            }
            // If the query matches no rows, an empty list is returned, not null.
            return result
        } finally {
            // The cursor is closed in finally, so it is released even if a read or a converter
            // throws partway through a row. In that case no partial list is returned.
            cursor.close()
        }
    }

    /**
     * The pooled query is released only when this object is finalized, not after call(). This lets
     * call() run more than once with the same bound query.
     */
    fun finalize() {
        query.release()
    }
}
