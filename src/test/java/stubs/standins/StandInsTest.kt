package stubs.standins

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.rxjava2.RxPagingSource
import androidx.paging.rxjava2.cachedIn
import androidx.paging.rxjava2.observable
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.flask.colorpicker.ColorPickerView
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import io.reactivex.Single
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.app.Application
import android.os.Looper

/** The library stand-ins in stubs/java do their work: selection, paging over Rx, push, colours. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class StandInsTest {

    private val keys = listOf("a", "b", "c", "d", "e")

    private inner class Holder(view: TextView) : RecyclerView.ViewHolder(view)

    private inner class KeyAdapter : RecyclerView.Adapter<Holder>() {
        var tracker: SelectionTracker<String>? = null
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(TextView(parent.context).apply { layoutParams = ViewGroup.LayoutParams(400, 100) })
        override fun onBindViewHolder(holder: Holder, position: Int) {
            (holder.itemView as TextView).text = keys[position]
            holder.itemView.isActivated = tracker?.isSelected(keys[position]) == true
        }
        override fun getItemCount() = keys.size
    }

    private fun buildList(): Pair<RecyclerView, KeyAdapter> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val recyclerView = RecyclerView(activity)
        val adapter = KeyAdapter()
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        activity.setContentView(recyclerView, ViewGroup.LayoutParams(400, 600))
        recyclerView.measure(
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY)
        )
        recyclerView.layout(0, 0, 400, 600)
        return recyclerView to adapter
    }

    private fun buildTracker(recyclerView: RecyclerView): SelectionTracker<String> =
        SelectionTracker.Builder(
            "test_selection",
            recyclerView,
            object : ItemKeyProvider<String>(SCOPE_MAPPED) {
                override fun getKey(position: Int) = keys.getOrNull(position)
                override fun getPosition(key: String) = keys.indexOf(key)
            },
            object : ItemDetailsLookup<String>() {
                override fun getItemDetails(e: MotionEvent): ItemDetails<String>? {
                    val view = recyclerView.findChildViewUnder(e.x, e.y) ?: return null
                    val position = recyclerView.getChildAdapterPosition(view)
                    return object : ItemDetails<String>() {
                        override fun getPosition() = position
                        override fun getSelectionKey() = keys[position]
                    }
                }
            },
            StorageStrategy.createStringStorage()
        ).withSelectionPredicate(object : SelectionTracker.SelectionPredicate<String>() {
            override fun canSetStateForKey(key: String, nextState: Boolean) = key != "e"
            override fun canSelectMultiple() = true
        }).build()

    private fun touch(recyclerView: RecyclerView, y: Float, longPress: Boolean) {
        val downTime = SystemClock.uptimeMillis()
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 50f, y, 0))
        if (longPress) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
        }
        val upTime = SystemClock.uptimeMillis()
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(downTime, upTime, MotionEvent.ACTION_UP, 50f, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun longPressStartsSelectionAndTapsToggle() {
        val (recyclerView, adapter) = buildList()
        val tracker = buildTracker(recyclerView)
        adapter.tracker = tracker
        var changes = 0
        tracker.addObserver(object : SelectionTracker.SelectionObserver<String>() {
            override fun onSelectionChanged() {
                changes++
            }
        })

        touch(recyclerView, 150f, longPress = false)
        assertFalse("a tap without a selection selects nothing", tracker.hasSelection())

        touch(recyclerView, 150f, longPress = true)
        assertTrue(tracker.isSelected("b"))

        touch(recyclerView, 250f, longPress = false)
        assertEquals(listOf("b", "c"), tracker.selection.toList())

        touch(recyclerView, 150f, longPress = false)
        assertEquals(listOf("c"), tracker.selection.toList())

        touch(recyclerView, 450f, longPress = false)
        assertFalse("the predicate refuses e", tracker.isSelected("e"))
        assertEquals(3, changes)

        val state = Bundle()
        tracker.onSaveInstanceState(state)
        val restored = buildTracker(buildList().first)
        restored.onRestoreInstanceState(state)
        assertEquals(listOf("c"), restored.selection.toList())

        assertTrue(tracker.clearSelection())
        assertFalse(tracker.hasSelection())
    }

    private class NumberSource : RxPagingSource<Int, Int>() {
        override fun getRefreshKey(state: PagingState<Int, Int>): Int? = null
        override fun loadSingle(params: LoadParams<Int>): Single<LoadResult<Int, Int>> {
            val page = params.key ?: 0
            return Single.fromCallable {
                LoadResult.Page(data = List(params.loadSize) { page * 100 + it }, prevKey = null, nextKey = page + 1)
            }
        }
    }

    @Test
    fun rxPagingSourceLoadsThroughItsSingle() {
        val result = runBlocking { NumberSource().load(PagingSource.LoadParams.Refresh(null, 3, false)) }
        assertEquals(listOf(0, 1, 2), (result as PagingSource.LoadResult.Page).data)

        val scope = CoroutineScope(Dispatchers.Unconfined)
        val pagingData = Pager(PagingConfig(pageSize = 3)) { NumberSource() }.observable
            .cachedIn(scope)
            .blockingFirst()
        assertNotNull(pagingData)
        scope.cancel()
    }

    class RecordingService : FirebaseMessagingService() {
        companion object {
            var received: RemoteMessage? = null
            var token: String? = null
        }

        override fun onMessageReceived(message: RemoteMessage) {
            received = message
        }

        override fun onNewToken(token: String) {
            Companion.token = token
        }
    }

    @Test
    fun messagingServiceHandsOnWhatItIsGiven() {
        val message = RemoteMessage.Builder("sender").addData("msg", "Hello").addData("badge", "2").build()
        assertEquals(mapOf("msg" to "Hello", "badge" to "2"), message.data)

        val extras = Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("msg", "Queued")
        Robolectric.buildService(RecordingService::class.java, extras).create().startCommand(0, 1)
        assertEquals("Queued", RecordingService.received!!.data["msg"])

        val tokenIntent = Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "t-1")
        Robolectric.buildService(RecordingService::class.java, tokenIntent).create().startCommand(0, 2)
        assertEquals("t-1", RecordingService.token)
    }

    @Test
    fun colorPickerPicksTheTappedColour() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val picker = ColorPickerView(activity)
        picker.setDensity(4)
        picker.setInitialColor(0xFF123456.toInt())
        activity.setContentView(FrameLayout(activity).apply { addView(picker) })
        picker.measure(
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        picker.layout(0, 0, 400, picker.measuredHeight)
        var picked: Int? = null
        picker.addOnColorSelectedListener { picked = it }
        val now = SystemClock.uptimeMillis()
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 250f, 250f, 0))
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 250f, 250f, 0))
        assertNotNull(picked)
        assertEquals(picked, picker.selectedColor)
        assertTrue(picked != 0xFF123456.toInt())
    }
}
