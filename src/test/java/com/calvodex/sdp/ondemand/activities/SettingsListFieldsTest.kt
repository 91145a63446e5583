package com.calvodex.sdp.ondemand.activities

import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.dashboard.DashboardJobs
import com.calvodex.sdp.ondemand.requests.listing.RequestListDynamicFieldSelectionFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Settings' request list customisation: the row opens the field sheet; a field tapped fills the first slot. */
@RunWith(RobolectricTestRunner::class)
class SettingsListFieldsTest {
    private val jobs = DashboardJobs()

    @After
    fun stop() = jobs.stop()

    @Test
    fun aFieldPickedForTheFirstSlotIsSaved() {
        val settings = jobs.settings()

        // The customisation row is the view named tvCalendarSyncSettings.
        settings.binding.tvCalendarSyncSettings.performClick()
        val sheet = jobs.shown<RequestListDynamicFieldSelectionFragment>(settings, "RequestListDynamicFieldSelectionFragment")
        val fields = sheet.binding!!.rvFields
        jobs.awaitItems(fields, 2, "fields")
        val before = AppDelegate.getInstance().requestDynamicFieldValues.field1Key
        val position = (0 until fields.adapter!!.itemCount).first { sheet.adapter.value.currentList[it].fieldKey != before }
        val picked = sheet.adapter.value.currentList[position]
        val row = fields.findViewHolderForAdapterPosition(position)!!.itemView
        val y = row.top + row.height / 2f
        val t = SystemClock.uptimeMillis()
        fields.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20f, y, 0))
        fields.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20f, y, 0))

        jobs.session.waitFor("first slot saved") { AppDelegate.getInstance().requestDynamicFieldValues.field1Key == picked.fieldKey }
        assertNotEquals(before, picked.fieldKey)
        assertEquals(picked.fieldDisplayName, AppDelegate.getInstance().requestDynamicFieldValues.field1DisplayValue)
    }
}
