/*
 * Reads the link in the launching intent, tests it against a series of glob patterns held in
 * string resources, and pulls the portal name and an object id out of its path segments or query.
 * The first pattern that matches decides the branch, so the order of the checks matters when a
 * link fits several. For solutions, tasks and request creation, a user who is signed in, has
 * permissions loaded and is already on the linked portal gets the target screen opened directly.
 * Every other case goes through startDeepLinkRouting, which hands a route name, the portal name
 * and a bundle of ids to the dashboard, portals or login screen, and a link missing a required
 * part ends with a toast.
 */
package com.calvodex.sdp.ondemand.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.PatternMatcher
import android.widget.Toast

import com.calvodex.sdp.ondemand.AppDelegate
import com.calvodex.sdp.ondemand.R
import com.calvodex.sdp.ondemand.baseactivity.DashboardActivity
import com.calvodex.sdp.ondemand.databinding.ActivityDeeplinkingBinding
import com.calvodex.sdp.ondemand.iam.IAMOAuth2SdkImpl
import com.calvodex.sdp.ondemand.login.activity.LoginActivity
import com.calvodex.sdp.ondemand.portals.activity.PortalsActivity
import com.calvodex.sdp.ondemand.requests.addrequest.view.AddRequestActivity
import com.calvodex.sdp.ondemand.requests.templates.view.ChooseTemplateActivity
import com.calvodex.sdp.ondemand.solution.view.SolutionDetailsActivity
import com.calvodex.sdp.ondemand.task.activity.TaskDetailActivity
import com.calvodex.sdp.ondemand.utils.BaseActivity

/* This class will handle the deeplinking URLs for opening required screens */

class DeepLinkingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityDeeplinkingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A null Uri is turned into the text "null" by toString below, so it is matched as that
        // string rather than throwing.
        val data: Uri? = intent.data


        /* Handle deeplinking for assets, requests and solutions */
        val productPattern =
            PatternMatcher(getString(R.string.calvodex_product_deeplinking_format), 2)
        // The flag value 2 is PatternMatcher.PATTERN_SIMPLE_GLOB; product and asset links share
        // this first branch and are only told apart by the product segment read below.
        if (productPattern.match(data.toString()) || PatternMatcher(
                getString(R.string.calvodex_asset_deeplinking_format), 2
            ).match(data.toString())
        ) {
            // Segments are counted from zero: for a path /a/myportal/b/assets/42 the portal is
            // myportal, the product assets and the id 42, and a shorter path gives null through
            // getOrNull instead of an index error.
            val pathSegments = data?.pathSegments
            val portalName = pathSegments?.getOrNull(1)
            val portalProductName = pathSegments?.getOrNull(3)
            val portalAssetId = pathSegments?.getOrNull(4)

            // All three parts are required; if any one is missing the invalid URL toast is shown
            // and no finish is called here.
            if (portalName != null && portalProductName != null && portalAssetId != null) {
                // Determine the route based on the product name
                val route = when (portalProductName) {
                    "assets" -> "deeplinking_asset_details"
                    "requests" -> "deeplinking_request_details"
                    "solutions" -> "deeplinking_solution_details"
                    "workstations" -> "deeplinking_asset_details" // Handle workstations through assets route
                    else -> "deeplinking_invalid_url"
                }

                // A product name outside the four listed still reaches routing, with the route
                // deeplinking_invalid_url, instead of the toast below.
                val extras = Bundle()
                extras.putString("deeplinking_id", portalAssetId)

                // Call the routing function with the appropriate parameters
                startDeepLinkRouting(route, portalName, extras)
            } else {
                showToast(getString(R.string.deeplinking_invalid_url_message), Toast.LENGTH_SHORT)
            }
        } else if (PatternMatcher(
                getString(R.string.calvodex_solution_deeplinking_format), 2
            ).match(data.toString())
        ) {
            val pathSegments = data?.pathSegments
            val portalName = pathSegments?.getOrNull(1)
            // Here the id comes from the solID query parameter rather than a path segment, and
            // without it the link is rejected.
            val solutionId = data?.getQueryParameter("solID")

            if (portalName != null && solutionId != null) {
                /* For signed in users directly open **SolutionDetailsActivity** */
                if (IAMOAuth2SdkImpl.isUserSignedIn(this) && AppDelegate.getInstance().permissions != null && AppDelegate.getInstance().currentPortalName == portalName) {
                    // These three checks are the same ones startDeepLinkRouting uses to choose the
                    // dashboard, so a user already set up on this portal skips routing and lands
                    // straight on the detail screen.
                    val form = Intent(this, SolutionDetailsActivity::class.java)
                    form.putExtra("solution_id", solutionId)
                    startActivity(form)
                    // finish plus return closes this screen and stops the shared routing code
                    // below from also running.
                    finish()
                    return
                }

                /* Otherwise route through the login, portals or dashboard screen */
                val extras = Bundle()
                // On the routed path the solution id travels under "deeplinking_id", which the
                // dashboard reads for every routed detail screen.
                extras.putString("deeplinking_id", solutionId)
                startDeepLinkRouting("deeplinking_solution_details", portalName, extras)
            } else {
                showToast(getString(R.string.deeplinking_invalid_url_message), Toast.LENGTH_SHORT)
            }
        } else if (PatternMatcher(
                getString(R.string.calvodex_task_detail_deeplinking_format), 2
            ).match(data.toString())
        ) {
            val pathSegments = data?.pathSegments
            val portalName = pathSegments?.getOrNull(1)
            // Task links read the id from the TASKID query parameter, matched with this exact
            // case.
            val taskId = data?.getQueryParameter("TASKID")

            if (portalName != null && taskId != null) {
                /* For signed in users directly open **TaskDetailActivity** */
                if (IAMOAuth2SdkImpl
                        .isUserSignedIn(this) && AppDelegate.getInstance().permissions != null && AppDelegate.getInstance().currentPortalName == portalName
                ) {
                    val form = Intent(this, TaskDetailActivity::class.java)
                    form.putExtra("task_id", taskId)
                    startActivity(form)
                    finish()
                    return
                }

                /* Otherwise route through the login, portals or dashboard screen */
                val extras = Bundle()
                // Unlike the solution branch, the routed task id keeps the task_id key inside the
                // bundle.
                extras.putString("task_id", taskId)
                startDeepLinkRouting("deeplinking_task_details", portalName, extras)

            } else {
                showToast(getString(R.string.deeplinking_invalid_url_message), Toast.LENGTH_SHORT)
            }
        } else if (PatternMatcher(getString(R.string.calvodex_add_request_template_deeplinking_format), 2)
                .match(data.toString())
            ) {
                val pathSegments = data?.pathSegments
                val portalName = pathSegments?.getOrNull(1)
                val templateId = data?.getQueryParameter("reqTemplate")

                if (portalName != null && templateId != null) {
                    /* For signed in users directly open **AddRequestWebViewActivity** or **AddRequestActivity** */
                    if (IAMOAuth2SdkImpl.isUserSignedIn(this) && AppDelegate.getInstance().permissions != null && AppDelegate.getInstance().currentPortalName == portalName) {

                        // A request preference picks the web form or the native form; both get the
                        // template id and the action create.
                        if (AppDelegate.getInstance().getRequestPreferences().isAdvancedAddRequestFormEnabled) {
                            val form = Intent(this, AddRequestWebViewActivity::class.java)
                            form.putExtra("template_id", templateId)
                            form.putExtra("action", "create")
                            startActivity(form)
                            finish()
                            return
                        } else {
                            val form = Intent(this, AddRequestActivity::class.java)
                            form.putExtra("template_id", templateId)
                            form.putExtra("action", "create")
                            startActivity(form)
                            finish()
                            return
                        }
                    }

                    // When the direct open is not possible, only the template id travels, under
                    // template_id, with the same route as the plain add request link.
                    val extras = Bundle()
                    extras.putString("template_id", templateId)

                    startDeepLinkRouting("deeplinking_add_request", portalName, extras)
                } else {
                    showToast(getString(R.string.deeplinking_invalid_url_message), Toast.LENGTH_SHORT)
                }

            } else if (PatternMatcher(getString(R.string.calvodex_add_request_deeplinking_format), 2).match(data.toString())) {
            val pathSegments = data?.pathSegments
            val portalName = pathSegments?.getOrNull(1)

            if (portalName != null) {
                /* For signed in users directly open **ChooseTemplateActivity** */
                if (IAMOAuth2SdkImpl.isUserSignedIn(this) && AppDelegate.getInstance().permissions != null && AppDelegate.getInstance().currentPortalName == portalName) {
                    val form = Intent(this, ChooseTemplateActivity::class.java)
                    startActivity(form)
                    finish()
                    return
                }

                // With no template the extras are null, so the routed intent carries no
                // deeplinking_data bundle at all.
                startDeepLinkRouting("deeplinking_add_request", portalName, null)
            } else {
                showToast(getString(R.string.deeplinking_invalid_url_message), Toast.LENGTH_SHORT)
            }
        } else if (PatternMatcher(getString(R.string.calvodex_device_deeplinking_format), 2).match(
                data.toString()
            )
        ) {
            // Device links sit one segment deeper: the product is at index 4 and the id at 5, so a
            // path /a/myportal/b/c/laptops/7 yields laptops and 7.
            val pathSegments = data?.pathSegments
            val portalName = pathSegments?.getOrNull(1)
            val productName = pathSegments?.getOrNull(4)
            val assetId = pathSegments?.getOrNull(5)

            // Only the portal and the id are required; a missing product name is still put into
            // the bundle, as null.
            if (portalName != null && assetId != null) {
                val extras = Bundle()
                // Pass the asset details data to the new activity
                extras.putString("deeplinking_id", assetId)
                extras.putString("product_type_api_plural_name", productName)
                startDeepLinkRouting("deeplinking_asset_details", portalName, extras)

            } else {
                showToast(getString(R.string.deeplinking_invalid_url_message), Toast.LENGTH_SHORT)
            }
        } else {
            // Reached when none of the patterns fit the link.
            showToast(getString(R.string.deeplinking_invalid_url_message), Toast.LENGTH_SHORT)
        }
    }

    /* This method launches the DashboardActivity, PortalsActivity or LoginActivity with arguments to initialise DeepLinking handling */
    fun startDeepLinkRouting(route: String, portalName: String, extras: Bundle?) {
        // A signed-in user on the linked portal with permissions loaded goes to the dashboard, a
        // signed-in user on another portal or without permissions goes to the portal list, and
        // anyone not signed in goes to login.
        val intent: Intent
        if (IAMOAuth2SdkImpl.isUserSignedIn(this)) {
            if (AppDelegate.getInstance().permissions != null && AppDelegate.getInstance().currentPortalName == portalName) {
                intent = Intent(this, DashboardActivity::class.java)
            } else {
                intent = Intent(this, PortalsActivity::class.java)
            }
        } else {
            intent = Intent(this, LoginActivity::class.java)
        }
        intent.apply {
            // The route and portal go in as separate extras, while the ids ride inside a nested
            // bundle under deeplinking_data.
            putExtra("is_from_deeplinking", true)
            putExtra("deeplinking_destination", route)
            putExtra("portal_name", portalName)
            // CLEAR_TASK together with NEW_TASK clears the existing task, so the launched screen
            // becomes its root and Back does not return to older screens.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            if (extras != null) {
                putExtra("deeplinking_data", extras)
            }
        }
        startActivity(intent)
        // This activity finishes right away after forwarding the link.
        finish()
    }

}
