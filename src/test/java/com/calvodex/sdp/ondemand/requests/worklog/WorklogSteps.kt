package com.calvodex.sdp.ondemand.requests.worklog

import android.view.View
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.requests.DetailSteps
import com.calvodex.sdp.ondemand.requests.worklog.view.AddWorklogActivity
import com.calvodex.sdp.ondemand.requests.worklog.view.DateTimePickerDialog
import com.calvodex.sdp.ondemand.requests.worklog.view.WorkLogActivity
import org.robolectric.Shadows.shadowOf
import stubs.server.Json
import java.util.Calendar

/** Test helper of the worklog screens: the request detail they start from and the stand-in's worklogs. */
class WorklogSteps(val detail: DetailSteps = DetailSteps()) {
    val session get() = detail.session
    val store get() = detail.steps.store
    val portal get() = detail.steps.portalId
    val worklogs get() = store.list(portal, "worklogs")

    fun minutesSpent(w: com.google.gson.JsonObject): Long {
        val t = Json.`object`(w, "time_spent")!!
        return Json.string(t, "hours", "0").toLong() * 60 + Json.string(t, "minutes", "0").toLong()
    }
}

/** On [form], the start picked in its date-time picker two hours before the end it proposes (now); waits for the time spent. */
fun startTwoHoursBefore(session: AppSession, form: AddWorklogActivity) {
    form.binding.etStartTime.performClick()
    session.waitFor("picker") { (form.supportFragmentManager.findFragmentByTag("dialog") as? DateTimePickerDialog)?.binding != null }
    val picker = form.supportFragmentManager.findFragmentByTag("dialog") as DateTimePickerDialog
    // The picker keeps the seconds of its opening, a little after the form's end: one minute more makes 2 h.
    val start = Calendar.getInstance().apply { time = form.endDate; add(Calendar.MINUTE, -121) }
    picker.binding!!.datePicker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH))
    picker.binding!!.timePicker.hour = start.get(Calendar.HOUR_OF_DAY)
    picker.binding!!.timePicker.minute = start.get(Calendar.MINUTE)
    picker.binding!!.btnApply.performClick()
    session.waitFor("time spent") { form.binding.etHours.text.toString() == "2" }
}

/** From [list]'s add button: a worklog of two hours (with the charges typed in, if given) saved through the form, whose result the list then gets. */
fun addWorklogThroughForm(session: AppSession, list: WorkLogActivity, techCharge: String? = null, otherCharge: String? = null) {
    list.findViewById<View>(R.id.fab_add_worklog).performClick()
    val started = shadowOf(list).nextStartedActivityForResult
    val form = session.open(started.intent, AddWorklogActivity::class.java)
    session.waitFor("owner") { form.viewModel.owner != null }
    startTwoHoursBefore(session, form)
    techCharge?.let { form.binding.etTechnicianCharge.setText(it) }
    otherCharge?.let { form.binding.etOtherCharge.setText(it) }
    form.binding.fabSave.performClick()
    session.waitFor("form closed") { form.isFinishing }
    shadowOf(list).receiveResult(started.intent, shadowOf(form).resultCode, shadowOf(form).resultIntent)
}
