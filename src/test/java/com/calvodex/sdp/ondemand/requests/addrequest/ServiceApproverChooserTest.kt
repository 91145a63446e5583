package com.calvodex.sdp.ondemand.requests.addrequest

import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.assertApart
import com.calvodex.sdp.ondemand.databinding.FragmentServiceApproverChooserBinding
import com.calvodex.sdp.ondemand.requests.RequestSteps
import com.calvodex.sdp.ondemand.requests.addrequest.view.AddRequestActivity
import com.calvodex.sdp.ondemand.requests.addrequest.view.ServiceApproverBottomSheet
import com.calvodex.sdp.ondemand.requests.addrequest.view.UdfDateTimeClickListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ServiceApproverChooserTest {
    private val session = AppSession()
    private val steps = RequestSteps(session)

    @After
    fun stop() = session.stop()

    /** The form's approvers field opens the chooser: its tabs, their page and Done each have room at phone size. */
    @Test
    fun theChooserShowsItsTabsPageAndDone() {
        steps.addRequest("Printer jam")
        val form = session.open(steps.firstTemplateForm(steps.openRequestList().first), AddRequestActivity::class.java)
        UdfDateTimeClickListener(form, "approvers", 1).onClick(null)
        lateinit var sheet: ServiceApproverBottomSheet
        session.waitFor("service approver chooser") {
            form.supportFragmentManager.fragments.filterIsInstance<ServiceApproverBottomSheet>()
                .firstOrNull { it.view != null }?.also { sheet = it } != null
        }
        val chooser = FragmentServiceApproverChooserBinding.bind(sheet.requireView())
        assertEquals(listOf("Organization roles", "Users group"),
            (0 until chooser.tabLayout.tabCount).map { chooser.tabLayout.getTabAt(it)!!.text.toString() })
        assertApart(chooser.tabLayout, chooser.viewPager, chooser.chooserButton)
    }
}
