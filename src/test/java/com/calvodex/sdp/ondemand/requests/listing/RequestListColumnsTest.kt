/*
 * Checks the request list's configurable columns. In settings' field selection sheet, choosing the
 * template field sets the app's first field key. The list opened beforehand from the same
 * dashboard must then show the default template's name in its fifth detail text. A second test
 * checks that a custom field whose display value is JSON null renders as No value.
 */
package com.calvodex.sdp.ondemand.requests.listing

import android.os.SystemClock
import android.view.MotionEvent
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.activities.SettingsActivity
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.requests.RequestSteps
import androidx.startup.InitializationProvider
import org.junit.After
import org.robolectric.Robolectric
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RequestListColumnsTest {
    private val session = AppSession()
    private val steps = RequestSteps(session)

    @After
    fun stop() = session.stop()

    /** Settings' list customisation: the first column picked as the template; the open request list shows it. */
    @Test
    fun pickedColumnShowsInTheRequestList() {
        // The system starts the manifest's startup provider with the process (WorkManager, which settings uses).
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.calvodex.sdp.ondemand.androidx-startup")
        steps.addRequest("Keyboard keys stick")
        val (dashboard, list) = steps.openRequestList()
        dashboard.selectItem(R.id.nav_settings)
        val settings = session.open(session.nextStarted(dashboard, "settings"), SettingsActivity::class.java)
        // Tapping tvCalendarSyncSettings opens the sheet that is then awaited by its tag.
        settings.binding.tvCalendarSyncSettings.performClick()
        lateinit var sheet: RequestListDynamicFieldSelectionFragment
        session.waitFor("field list") {
            (settings.supportFragmentManager.findFragmentByTag("RequestListDynamicFieldSelectionFragment") as? RequestListDynamicFieldSelectionFragment)
                ?.also { sheet = it }?.adapter?.value?.currentList?.isNotEmpty() == true
        }
        val fields = sheet.binding!!.rvFields
        val row = fields.holderAt(sheet.adapter.value.currentList.indexOfFirst { it.fieldKey == "template" }).itemView
        // x and y are the row's centre in the recycler's coordinates; a row at left 0, width 400,
        // top 120 and height 80 gives (200, 160).
        val (x, y) = row.left + row.width / 2f to row.top + row.height / 2f
        val t = SystemClock.uptimeMillis()
        // The tap goes to the recycler itself as a DOWN at that point, followed by an UP 20 ms
        // later.
        fields.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        fields.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0))
        // field1Key is checked right after the UP, with no wait.
        assertEquals("template", com.calvodex.sdp.ondemand.AppDelegate.getInstance().requestDynamicFieldValues.field1Key)
        // The expected column text is the name of the template flagged is_default in the store.
        val template = steps.store.list(steps.portalId, "request_templates").first { it.get("is_default").asBoolean }.get("name").asString
        // While the list reloads its first row may be the loading footer.
        session.waitFor("template column") {
            (list.binding!!.rvRequestList.holderAt(0) as? RequestListAdapter.RequestViewHolder)?.binding?.fifthDetailText?.text?.toString() == template }
    }

    /** A custom field column whose value object holds a JSON null display value shows "No value". */
    @Test
    fun customFieldWithNullDisplayValueShowsNoValue() {
        // The list needs at least one row for getItem(0) and row(list, 0).
        steps.addRequest("Monitor flickers")
        val (_, list) = steps.openRequestList()
        val request = list.adapter.getItem(0)
        // udfFields is replaced only on the in-memory item, and display_value is a JSON null
        // inside an object rather than a missing key.
        request.udfFields = com.google.gson.JsonParser.parseString("""{"udf_pick_1": {"display_value": null}}""")
        // getFieldValue is called directly on the first row's holder with the field key, the
        // altered request and the app.
        assertEquals("No value", steps.row(list, 0).getFieldValue("udf_pick_1", request, session.app))
    }
}
