package com.calvodex.sdp.ondemand.requests.fieldsupdate

import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.requests.RequestSteps
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QuickEditTest {
    private val session = AppSession()
    private val steps = RequestSteps(session)

    @After
    fun stop() = session.stop()

    @Test
    fun tappingARowsStatusOpensTheStatusChooser() {
        steps.addRequest("Projector bulb out")
        val (_, fragment) = steps.openRequestList()
        steps.row(fragment, 0).binding.thirdDetailText.performClick()
        session.waitFor("status chooser") {
            fragment.childFragmentManager.fragments.any { it is StatusChooserBottomSheetDialogFragment }
        }
        assertNotNull(fragment.childFragmentManager.fragments.firstOrNull { it is StatusChooserBottomSheetDialogFragment })
    }
}
