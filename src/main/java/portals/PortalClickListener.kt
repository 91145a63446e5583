/*
 * Handles a click on a portal row. Kind 0 makes the portal the default through a network call, and
 * any other kind only tells the activity which portal was chosen. For kind 0, the token Single is
 * flat-mapped into a Completable that runs on the IO scheduler and reports on the main thread to a
 * ChangeDefaultPortalObserver.
 */
package portals

import android.view.View
import app.api.dispatch.RxFunctionAdapter
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.portals.activity.PortalsActivity
import com.calvodex.sdp.ondemand.portals.model.PortalsListResponse
import com.calvodex.sdp.ondemand.portals.viewmodel.ChangeDefaultPortalObserver
import imageloader.LambdaDispatcher
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.operators.completable.CompletableObserveOn
import io.reactivex.internal.operators.single.SingleFlatMapCompletable
import io.reactivex.schedulers.Schedulers

class PortalClickListener(
    private val activity: PortalsActivity,
    private val portal: PortalsListResponse.Portal,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (kind == 0) {
            val model = activity.viewModel
            val networkState = model.changeDefaultPortalState
            // When the network-unavailable check returns true, nothing more is started here.
            if (!model.isNetworkUnAvailableErrorThrown(networkState)) {
                // RUNNING is set before subscribing, so anything watching the state sees progress
                // before any result arrives.
                networkState.value = NetworkState.RUNNING
                val oauthTokenFromIAM = model.getOauthTokenFromIAM()
                // SingleFlatMapCompletable needs a mapper that turns the token into a
                // CompletableSource. Here the dispatcher, which holds the model and portal,
                // supplies that mapper.
                val mapper = RxFunctionAdapter(LambdaDispatcher(0, model, portal), 3)
                val subscribedOn = SingleFlatMapCompletable(oauthTokenFromIAM, mapper)
                    .subscribeOn(Schedulers.io())
                val scheduler: Scheduler = AndroidSchedulers.mainThread()
                // subscribeOn moves the token fetch and the request off the main thread, and
                // CompletableObserveOn delivers completion or error back on the main thread.
                val completable: Completable = CompletableObserveOn(subscribedOn, scheduler)
                val observer = ChangeDefaultPortalObserver(model, portal)
                completable.subscribe(observer)
                // Adding the observer to the composite means clearing it disposes a call that is
                // still running.
                model.compositeDisposable.add(observer)
            }
        } else {
            activity.onPortalSelected(portal)
        }
    }
}
