/*
 * Turns an OAuth token into a Single that zips three sources. The first is the request meta info,
 * read from the local DAO in mode 0 and from the server otherwise. The second is the portal
 * request links from the server. The third is a default filter Single built on
 * MetaInfoSingleOnSubscribe in the matching source mode. wrap then joins the three results into a
 * RequestMetaInfoWrapper. Nothing is requested until the returned Single is subscribed, and the
 * first two sources are subscribed on the io scheduler.
 */
package com.calvodex.sdp.ondemand.utils

import com.calvodex.sdp.ondemand.requests.addrequest.model.AddRequestLinksResponse
import com.calvodex.sdp.ondemand.requests.addrequest.model.SDPObjectFaFr
import com.calvodex.sdp.ondemand.requests.model.MetaInfoResponse
import io.reactivex.Single
import io.reactivex.internal.operators.single.SingleCreate
import io.reactivex.schedulers.Schedulers
import java.util.Optional

/**
 * Builds the zipped request meta data [Single] for an OAuth token, reading the request meta
 * info from the database or from the server depending on [mode].
 */
class MetaInfoRequestFunction(
    private val viewModel: MetaInfoViewModel,
    private val forceRefresh: Boolean,
    private val mode: Int,
) : (Any?) -> Any?
{
    /**
     * value must be the OAuth token string; any other type throws a ClassCastException before any
     * Single is built.
     */
    override fun invoke(value: Any?): Any = when (mode) {
        MODE_FROM_DATABASE -> {
            // zip emits only after all three sources emit, and an error from any one of them ends
            // the whole Single with that error.
            Single.zip(
                viewModel.databaseManager.requestMetaInfoDao().getAllRequestMetaInfo()
                    .subscribeOn(Schedulers.io()),
                viewModel.apiService.getRequestLinks(viewModel.portalName, value as String)
                    .subscribeOn(Schedulers.io()),
                SingleCreate(
                    MetaInfoSingleOnSubscribe(viewModel, forceRefresh,
                        MetaInfoSingleOnSubscribe.MODE_FROM_DATABASE)
                ), ApiServiceInitializer({ metaInfo: Any, links: Any, filter: Any -> wrap(metaInfo, links, filter) }, 10)
            )
        }
        else -> {
            // The server returns a MetaInfoResponse, so its requestMetainfo is unwrapped before
            // wrap. The database path already yields the RequestMetainfo that wrap casts to.
            Single.zip(
                viewModel.apiService.getRequestMetaInfo(viewModel.portalName, value as String)
                    .subscribeOn(Schedulers.io()),
                viewModel.apiService.getRequestLinks(viewModel.portalName, value as String)
                    .subscribeOn(Schedulers.io()),
                SingleCreate(
                    MetaInfoSingleOnSubscribe(viewModel, forceRefresh,
                        MetaInfoSingleOnSubscribe.MODE_FROM_SERVER)
                ), ApiServiceInitializer({ response: Any, links: Any, filter: Any ->
                    wrap((response as MetaInfoResponse).requestMetainfo, links, filter)
                }, 13)
            )
        }
    }

    companion object {
        /**
         * The local numbering differs from MetaInfoSingleOnSubscribe: mode 0 here pairs with
         * MetaInfoSingleOnSubscribe.MODE_FROM_DATABASE, whose value is 1.
         */
        private const val MODE_FROM_DATABASE = 0

        /** Joins the request meta info, the portal-wide request links and the resolved default filter. */
        @Suppress("UNCHECKED_CAST")
        private fun wrap(metaInfo: Any, links: Any, filter: Any) = MetaInfoViewModel.RequestMetaInfoWrapper(
            metaInfo as MetaInfoResponse.RequestMetainfo,
            (links as AddRequestLinksResponse).links,
            filter as Optional<out SDPObjectFaFr>
        )
    }
}
