/*
 * Finishes the logout's local clean-up once the cookie store has been emptied.
 * LoginViewModel.clearCookie passes an instance to CookieManager.removeAllCookies, so
 * onReceiveValue runs after clearUserSettings. It empties the meta info tables on the io
 * scheduler. Then, on the main thread, it clears every saved key set from the crypt library,
 * deletes the key rows and reports on the view model's clearMetaInfoState, which
 * logoutAppNetworkState returns. The subscription is held in the view model's disposables.
 */
package com.calvodex.sdp.ondemand.login.viewmodel

import android.webkit.ValueCallback
import com.calvodex.sdp.ondemand.apiservice.NetworkState
import com.calvodex.sdp.ondemand.database.DatabaseManager
import com.calvodex.sdp.ondemand.AppDelegate
import com.zoho.payload.encryptor.ZIAMCryptLib
import com.zoho.payload.encryptor.model.ZCryptConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Holds the view model so that both the reported state and the subscription land on it; each
 * instance serves one cookie removal.
 */
class ClearMetaInfoCallback(private val viewModel: LoginViewModel) : ValueCallback<Boolean> {
    /**
     * The Boolean from the cookie removal is not read, so the clean-up runs the same way whether
     * cookies were removed, none existed or null arrives.
     */
    override fun onReceiveValue(value: Boolean?) {
        // The DAO chain is built inside run on the database, so each DAO call resolves against it.
        // subscribeOn puts the deletes on the io scheduler, and observeOn brings both handlers
        // back to the main thread.
        DatabaseManager
            .getDatabase(viewModel.getApplication())!!
            .run {
                // The deletes run one after another. The first failure skips the remaining tables
                // and the key cleanup, and only the error path runs.
                // DAO calls under the names DatabaseManager declares (the calendar sync data is
                // the synced request events).
                requestMetaInfoDao()
                    .deleteAll()
                    .andThen(getChangeMetaInfoDao().deleteAll())
                    .andThen(getTaskMetaInfoDao().clearAll())
                    .andThen(getReleaseMetaInfoDao().deleteAll())
                    .andThen(getPurchaseOrderMetaInfoDao().deleteAll())
                    .andThen(syncCalendarRequestEventDao().deleteAll())
                    .andThen(getNewlyIdentifiedAssetMetaInfo().deleteAll())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            // Removes the stored crypt configs of every saved key before clearing the keys
                            with(AppDelegate.getInstance()) {
                                // The suffix after the client prefix is reused for all three tags.
                                // For example, "com.calvodex.sdp.ondemand.client.abc" splits
                                // into ["", "abc"], giving
                                // "com.calvodex.sdp.ondemand.keystore.abc". A tag without the
                                // prefix is used whole.
                                DatabaseManager.getDatabase(this)!!.encryptionKeysDao()
                                    .getAll().forEach { encryptionKeys ->
                                    ZIAMCryptLib.clearKeys(
                                        this,
                                        ZCryptConfig(
                                            "com.calvodex.sdp.ondemand.keystore."
                                                .plus(
                                                    encryptionKeys.clientKeyTag.split(
                                                        "com.calvodex.sdp.ondemand.client."
                                                    ).run {
                                                        get(lastIndex)
                                                    }
                                                ),
                                            "com.calvodex.sdp.ondemand.client."
                                                .plus(
                                                    encryptionKeys.clientKeyTag.split(
                                                        "com.calvodex.sdp.ondemand.client."
                                                    ).run {
                                                        get(lastIndex)
                                                    }
                                                ),
                                            "com.calvodex.sdp.ondemand.server."
                                                .plus(
                                                    encryptionKeys.clientKeyTag.split(
                                                        "com.calvodex.sdp.ondemand.client."
                                                    ).run {
                                                        get(lastIndex)
                                                    }
                                                ),
                                            domainUrl,
                                            null
                                        )
                                    )
                                }
                                // The rows are deleted only after every tag has been read and its
                                // keys cleared. Deleting them first would leave getAll nothing to
                                // walk, and the keystore entries would stay.
                                DatabaseManager.getDatabase(this)!!.encryptionKeysDao()
                                    .deleteAll()
                            }
                            // The handlers run on the main thread, so value is set directly. The
                            // logout dialog sees this SUCCESS through logoutAppNetworkState. The
                            // error path uses postValue, which works from any thread.
                            viewModel.clearMetaInfoState.value = NetworkState.SUCCESS
                        },
                        { throwable ->
                            viewModel.clearMetaInfoState.postValue(
                                NetworkState.failed(throwable.message)
                            )
                        }
                    ).also { disposable ->
                        viewModel.run {
                            // Once onCleared clears and disposes the set, a chain that is still
                            // running reaches neither handler, and clearMetaInfoState keeps its
                            // last value.
                            disposables.add(disposable)
                        }
                    }
            }
    }
}
