/*
 * Fills in the title of the add-task form and saves it. It then checks that the review fake
 * recorded a launch on exactly that activity, and that the server store holds a single task with
 * that title. The shadows in its Config make Play services count as present and replace the Play
 * Core managers, so the review flow runs without a real Play Store.
 */
package com.calvodex.sdp.ondemand.task

import android.Manifest
import android.app.Application
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.approval.PartSetup
import com.calvodex.sdp.ondemand.holderAt
import com.calvodex.sdp.ondemand.utils.GMS_COMMON
import com.calvodex.sdp.ondemand.utils.PLAY_APP_UPDATE
import com.calvodex.sdp.ondemand.utils.PLAY_REVIEW
import com.calvodex.sdp.ondemand.utils.ShadowAppUpdateManagerFactory
import com.calvodex.sdp.ondemand.utils.ShadowGoogleApiAvailability
import com.calvodex.sdp.ondemand.utils.ShadowReviewManagerFactory
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Saving a task asks the Play Store (its test fake) for the in-app review. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGoogleApiAvailability::class, ShadowAppUpdateManagerFactory::class, ShadowReviewManagerFactory::class],
    instrumentedPackages = [GMS_COMMON, PLAY_APP_UPDATE, PLAY_REVIEW])
class TaskReviewTest {
    private val session = AppSession()
    private val part = PartSetup(session)

    @After
    fun stop() = session.stop()

    @Test
    fun savingATaskLaunchesTheReviewFlow() {
        // Grants the notification permission up front, so the save path runs as it would on a
        // device where that permission was already allowed.
        shadowOf(session.app as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val add = openAddTaskForm(session, part)
        // The title field's row is found by its JSON key because the form's order comes from the
        // view model; its first child is the TextInputLayout whose text is set.
        val title = add.viewModel.formEntities.value!!.indexOfFirst { it.jsonKey == "title" }
        ((add.binding.recyclerView.holderAt(title).itemView as android.view.ViewGroup).getChildAt(0) as TextInputLayout).editText!!.setText("Check the backup tapes")
        add.binding.addTaskButton.performClick()
        session.waitFor("review flow") { ShadowReviewManagerFactory.launchedOn.isNotEmpty() }
        // launchedOn lives in the shadow's companion and so is shared across the process; here it
        // must hold just this form's activity, once.
        assertEquals(listOf(add), ShadowReviewManagerFactory.launchedOn)
        // Counts matching titles, so a duplicate save fails the test as surely as a missing one.
        assertEquals(1, part.store.list(part.portal, "tasks").count { it.get("title").asString == "Check the backup tapes" })
    }
}
