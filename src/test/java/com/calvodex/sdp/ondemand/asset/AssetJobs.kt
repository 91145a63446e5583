package com.calvodex.sdp.ondemand.asset

import com.calvodex.sdp.ondemand.holderAt
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calvodex.sdp.ondemand.AppSession
import com.calvodex.sdp.ondemand.asset.adapter.AssetDetailsAdapter
import com.calvodex.sdp.ondemand.asset.view.AssetDashboardFragment
import com.calvodex.sdp.ondemand.baseactivity.DashboardActivity
import com.google.gson.JsonObject
import stubs.server.AssetsHandler
import org.junit.Assert.assertNotNull

/** Shared setup of the asset jobs' tests: assets in the first portal's store, the drawer's asset dashboard, list taps. */
class AssetJobs(val session: AppSession = AppSession()) {
    val store get() = session.servers.helpDesk.store()
    val portalId: String get() = store.portal("itdesk").get("id").asString

    fun addAsset(name: String, typePlural: String = "asset_workstations", state: String = "In Use"): JsonObject =
        AssetsHandler.add(store, portalId, name, typePlural, state)

    /** Gives the asset to the signed-in account's user of the first portal. */
    fun assignToMe(asset: JsonObject): JsonObject {
        stubs.server.Seed.ensureAccount(store, stubs.server.AccountsServer.DEFAULT_ACCOUNT)
        val me = store.user(portalId, stubs.server.AccountsServer.DEFAULT_ACCOUNT)
        val user = JsonObject().apply {
            addProperty("id", me.get("id").asString); add("name", me.get("name")); add("email_id", me.get("email_id"))
        }
        return store.update(portalId, "assets", asset.get("id").asString, JsonObject().apply { add("user", user) })
    }

    /** The drawer's Assets item, its All Assets card, the list once it holds [count] rows. */
    fun openAllAssets(count: Int): com.calvodex.sdp.ondemand.asset.view.AllAssetsActivity {
        val all = openCard(com.calvodex.sdp.ondemand.R.string.all_assets, com.calvodex.sdp.ondemand.asset.view.AllAssetsActivity::class.java)
        try {
            session.waitFor("$count assets listed") { all.assetsAdapter.itemCount == count }
        } catch (e: AssertionError) {
            throw AssertionError("${e.message}: product types ${all.viewModel.productTypeNetworkState.value}, " +
                "page ${all.viewModel.paginationState.value}, assets ${all.viewModel.assetsLiveData.value?.size}", e)
        }
        return all
    }

    /** All assets (one listed), its row, the details' edit button: the edit form once it holds the field [key]. */
    fun openEditForm(key: String): com.calvodex.sdp.ondemand.asset.view.EditAssetDetailsActivity = openEditPath(key).edit

    /** The screens [openEditForm] passes and the intents that opened them, for handing results back. */
    class EditPath(
        val all: com.calvodex.sdp.ondemand.asset.view.AllAssetsActivity, val toDetails: android.content.Intent,
        val details: com.calvodex.sdp.ondemand.asset.view.AssetDetailsActivity, val toEdit: android.content.Intent,
        val edit: com.calvodex.sdp.ondemand.asset.view.EditAssetDetailsActivity
    )

    fun openEditPath(key: String): EditPath {
        val all = openAllAssets(1)
        tapRow(all.binding.allAssetsRecyclerView, 0)
        val toDetails = session.nextStarted(all)
        val details = session.open(toDetails, com.calvodex.sdp.ondemand.asset.view.AssetDetailsActivity::class.java)
        session.waitFor("asset details") { details.viewModel.detailsLoadState.value == com.calvodex.sdp.ondemand.apiservice.NetworkState.SUCCESS }
        pageOf(details, com.calvodex.sdp.ondemand.asset.view.AssetDetailsFragment::class.java)
        assertNotNull("the edit button shows its image", details.binding.fabEdit.drawable)
        details.binding.fabEdit.performClick()
        val toEdit = session.nextStarted(details)
        val edit = session.open(toEdit, com.calvodex.sdp.ondemand.asset.view.EditAssetDetailsActivity::class.java)
        session.waitFor("edit form") {
            check(edit.viewModel.addAssetForm.value?.status != com.calvodex.sdp.ondemand.apiservice.Status.FAILED) { "${edit.viewModel.addAssetForm.value}" }
            edit.formAdapter.currentList.any { it.jsonKey == key }
        }
        return EditPath(all, toDetails, details, toEdit, edit)
    }

    /** The drawer's Assets item, then the card titled [title]; returns the screen it opens. */
    fun <T : android.app.Activity> openCard(title: Int, type: Class<T>): T {
        val (dashboard, fragment) = openAssetDashboard()
        val cards = fragment.binding!!.recyclerView
        val titles = (0 until cards.adapter!!.itemCount).map {
            row(cards, it).findViewById<android.widget.TextView>(com.calvodex.sdp.ondemand.R.id.titleText).text.toString()
        }
        tapRow(cards, titles.indexOf(dashboard.getString(title)))
        return session.open(session.nextStarted(dashboard), type)
    }

    /** From the launcher to the dashboard, then the drawer's Assets item. */
    fun openAssetDashboard(): Pair<DashboardActivity, AssetDashboardFragment> {
        val dashboard = session.startToDashboard()
        dashboard.selectItem(2131361920)
        var fragment: Fragment? = null
        session.waitFor("asset dashboard") {
            fragment = dashboard.supportFragmentManager.findFragmentById(2131362492)
            fragment is AssetDashboardFragment && fragment!!.view != null
        }
        return dashboard to fragment as AssetDashboardFragment
    }

    /** The home dashboard's widget added under [tag], once the home screen holds it. */
    fun homeWidget(dashboard: DashboardActivity, tag: String): Fragment? =
        (dashboard.supportFragmentManager.findFragmentById(2131362492) as? com.calvodex.sdp.ondemand.dashboard.DashboardFragment)
            ?.childFragmentManager?.findFragmentByTag(tag)

    /** Lays [activity] out at phone size, then waits for its fragment of [type] to have a view (a pager's page). */
    fun <T : Fragment> pageOf(activity: androidx.fragment.app.FragmentActivity, type: Class<T>): T {
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        var page: T? = null
        session.waitFor(type.simpleName) {
            page = activity.supportFragmentManager.fragments.filterIsInstance(type).firstOrNull()
            page?.view != null
        }
        return page!!
    }

    /** Turns the scan results' pager to the unknown codes' page and waits for its list. */
    fun unknownCodesPage(results: com.calvodex.sdp.ondemand.asset.view.ScanResultActivity): com.calvodex.sdp.ondemand.asset.view.ScannedResultFragment {
        results.binding.viewpagerResults.currentItem = 1
        var codes: com.calvodex.sdp.ondemand.asset.view.ScannedResultFragment? = null
        session.waitFor("unknown codes' page") {
            seen(results.binding.viewpagerResults)
            codes = results.supportFragmentManager.fragments.filterIsInstance<com.calvodex.sdp.ondemand.asset.view.ScannedResultFragment>()
                .firstOrNull { it.requireArguments().getInt("list_position") == 1 && it.binding != null }
            codes != null
        }
        return codes!!
    }

    /** Lays [rows] out at phone size with the row at [position] scrolled into view; returns the row. */
    fun shownRow(rows: RecyclerView, position: Int): View {
        session.waitFor("row $position shown") {
            rows.scrollToPosition(position)
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            rows.layout(0, 0, 1080, 1920)
            rows.findViewHolderForAdapterPosition(position) != null
        }
        return rows.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The label of each property row of an asset's details list, each row scrolled into view. */
    fun labels(rows: RecyclerView): List<String> = (0 until rows.adapter!!.itemCount).mapNotNull {
        (rows.getChildViewHolder(shownRow(rows, it)) as? AssetDetailsAdapter.ViewHolder)?.binding?.labelText?.text?.toString()
    }

    /** Lays the list out and taps the row at [position] once the list holds it. */
    fun tapRow(list: RecyclerView, position: Int) = row(list, position).performClick()

    fun row(list: RecyclerView, position: Int): View {
        session.waitFor("row $position") { (list.adapter?.itemCount ?: 0) > position }
        return list.holderAt(position).itemView
    }

    /**
     * The scanner's RFID tab with the add-on installed: its row sends the add-on's intent, and the add-on
     * answers with [tags]; returns the intent the tab sent.
     */
    fun readRfidTags(scanner: com.calvodex.sdp.ondemand.asset.view.AssetsScannerActivity, vararg tags: String): android.content.Intent {
        org.robolectric.Shadows.shadowOf(session.app.packageManager).installPackage(android.content.pm.PackageInfo().apply {
            packageName = "com.calvodex.remoteplugin.merfidscanner_zebra"
        })
        scanner.binding.viewPager.currentItem = 1
        val rfid = pageOf(scanner, com.calvodex.sdp.ondemand.asset.view.RFIDScannerDashboardFragment::class.java)
        tapRow(rfid.requireView().findViewById(com.calvodex.sdp.ondemand.R.id.recyclerView), 0)
        val sent = session.nextStarted(scanner)
        val read = tags.map {
            com.fensaza.scanner_library.model.ScannedBarcode(it, it, null, com.fensaza.scanner_library.model.ScannedBarcodeFormat.FORMAT_UNKNOWN)
        }
        org.robolectric.Shadows.shadowOf(scanner).receiveResult(sent, android.app.Activity.RESULT_OK, android.content.Intent()
            .putParcelableArrayListExtra(com.calvodex.sdp.ondemand.asset.view.AssetIntentExtras.EXTRA_RFID_SCAN_RESULT, ArrayList(read)))
        session.waitFor("tags in the batch") { scanner.scannedBarcodes.size == tags.size }
        return sent
    }

    /** All assets listing [ids], those rows selected, the selection button: the multi-select menu it opens. */
    fun openMultiSelectMenu(ids: List<String>): Pair<com.calvodex.sdp.ondemand.asset.view.AllAssetsActivity, com.calvodex.sdp.ondemand.asset.view.AssetMultiSelectMenuDialog> {
        val all = openAllAssets(ids.size)
        row(all.binding.allAssetsRecyclerView, ids.size - 1)
        ids.forEach { all.tracker.select(it) }
        check(seen(all.binding.tvSelectedCount) && !seen(all.binding.mtvAssets)) { "the selected count is not shown" }
        all.binding.fabSelectAssets.performClick()
        var menu: com.calvodex.sdp.ondemand.asset.view.AssetMultiSelectMenuDialog? = null
        session.waitFor("multi-select menu") {
            menu = all.supportFragmentManager.findFragmentByTag("asset_multi_select") as? com.calvodex.sdp.ondemand.asset.view.AssetMultiSelectMenuDialog
            menu?.view != null
        }
        return all to menu!!
    }

    /** Home page's my-assets widget (once it shows [shown] rows) -> view more -> My assets. */
    fun openMyAssets(dashboard: DashboardActivity, shown: Int): com.calvodex.sdp.ondemand.asset.view.MyAssetsActivity {
        myAssetsWidget(dashboard, shown).binding!!.tvViewmore.performClick()
        return session.open(session.nextStarted(dashboard), com.calvodex.sdp.ondemand.asset.view.MyAssetsActivity::class.java)
    }

    /** Home page's my-assets widget, once it shows [shown] rows. */
    fun myAssetsWidget(dashboard: DashboardActivity, shown: Int): com.calvodex.sdp.ondemand.dashboard.myassets.MyAssetsFragment {
        dashboard.selectItem(2131361922)
        var widget: com.calvodex.sdp.ondemand.dashboard.myassets.MyAssetsFragment? = null
        session.waitFor("my assets widget") {
            widget = homeWidget(dashboard, "my_assets") as? com.calvodex.sdp.ondemand.dashboard.myassets.MyAssetsFragment
            widget?.binding?.rvMyAssets?.adapter?.itemCount == shown
        }
        return widget!!
    }

    /**
     * From the start: an asset of mine, My assets -> add; scan more answers with one code and the user removes it
     * again, so the add form hands over to a scanner. Returns the intent it started.
     */
    fun removeTheOnlyScannedBarcode(): android.content.Intent {
        val dashboard = session.startToDashboard()
        assignToMe(addAsset("LAP-0001"))
        org.robolectric.Shadows.shadowOf(session.app as android.app.Application).grantPermissions(android.Manifest.permission.CAMERA)
        val mine = openMyAssets(dashboard, 1)
        mine.binding.addButton.performClick()
        val add = session.open(session.nextStarted(mine), com.calvodex.sdp.ondemand.asset.view.AddAssetActivity::class.java)
        add.findViewById<View>(com.calvodex.sdp.ondemand.R.id.ivScanMore).performClick()
        org.robolectric.Shadows.shadowOf(add).receiveResult(session.nextStarted(add), android.app.Activity.RESULT_OK,
            android.content.Intent().putStringArrayListExtra("scanned_barcodes", arrayListOf("OLD-1")))
        row(add.findViewById(com.calvodex.sdp.ondemand.R.id.scannedAssetsRecyclerView), 0).findViewById<View>(com.calvodex.sdp.ondemand.R.id.secondButton).performClick()
        return session.nextStarted(add)
    }

    /** A YUV_420_888 camera frame whose luminance shows [code] as a Code 128 label at its centre. */
    fun frameShowing(code: String, width: Int, height: Int): android.media.Image {
        val label = com.google.zxing.MultiFormatWriter().encode(code, com.google.zxing.BarcodeFormat.CODE_128, width / 2, height / 8)
        val luma = ByteArray(width * height) { 0xff.toByte() }
        val left = (width - label.width) / 2
        val top = (height - label.height) / 2
        for (y in 0 until label.height) for (x in 0 until label.width) {
            if (label[x, y]) luma[(top + y) * width + left + x] = 0
        }
        fun plane(bytes: ByteArray, rowStride: Int) = object : android.media.Image.Plane() {
            override fun getRowStride() = rowStride
            override fun getPixelStride() = 1
            override fun getBuffer(): java.nio.ByteBuffer = java.nio.ByteBuffer.wrap(bytes)
        }
        val chroma = ByteArray(width * height / 4) { 0x80.toByte() }
        val planes = arrayOf(plane(luma, width), plane(chroma, width / 2), plane(chroma.copyOf(), width / 2))
        return object : android.media.Image() {
            override fun getFormat() = android.graphics.ImageFormat.YUV_420_888
            override fun getWidth() = width
            override fun getHeight() = height
            override fun getTimestamp() = 0L
            override fun getTransform() = 0
            override fun getScalingMode() = 0
            override fun getPlanes() = planes
            override fun close() = Unit
        }
    }

    /** Lays [view]'s window out at phone size: whether the user sees [view] (shown, with some height). */
    fun seen(view: View): Boolean {
        view.rootView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.rootView.layout(0, 0, 1080, 1920)
        return view.isShown && view.height > 0
    }

    /** A finger pulls [list] down from its top, as a user does to refresh it: the SwipeRefreshLayout holding it refreshes. */
    fun pull(list: View) {
        check(seen(list)) { "the list is not shown" }
        val at = IntArray(2).also { list.getLocationInWindow(it) }
        val t = SystemClock.uptimeMillis()
        (0..10).forEach {
            val action = when (it) { 0 -> MotionEvent.ACTION_DOWN; 10 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            list.rootView.dispatchTouchEvent(MotionEvent.obtain(t, t + it * 20L, action, at[0] + list.width / 2f, at[1] + 5f + it * 40f, 0))
        }
        val swipe = generateSequence(list.parent) { it.parent }.filterIsInstance<SwipeRefreshLayout>().firstOrNull()
        check(swipe?.isRefreshing == true) { "the pull reached no SwipeRefreshLayout" }
        // Robolectric draws no frames: the end of the spinner's move into place, where the layout calls its listener.
        val spinner = (0 until swipe!!.childCount).map { swipe.getChildAt(it) }.first { it is ImageView }
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
    }

    fun stop() = session.stop()
}
