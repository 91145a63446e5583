/*
 * Shows a dialog listing the user accounts held on the device. While the dialog is being built, it
 * reads users from AccountsHandler and writes each one that has a user id into the DBHelper store
 * when it is missing there or differs. It then reloads the displayed list from
 * DBHelper.getAllUsers. The recycler view, the adapter and the progress bar all work from one
 * shared accounts list, which is cleared and refilled in place. The dialog closes whenever the
 * fragment pauses.
 */
package com.zoho.accounts.zohoaccounts

import android.app.Dialog
import android.app.DialogFragment
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList

open class AccountsChooserDialog : DialogFragment() {
    /**
     * Set in onCreateDialog; shown while the list loads and hidden once a non-empty reload
     * completes.
     */
    lateinit var progressBar: ProgressBar
    var layoutManager: LinearLayoutManager? = null
    /**
     * The adapter is given this same instance, so reloadAccounts clears and refills it in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    lateinit var accounts: ArrayList<UserData>
    var listAdapter: AccountsDialogListAdapter? = null
    companion object {
        const val DEFAULT_INDEX = 0
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built here because onCreate runs before onCreateDialog, which hands it to the recycler
        // view.
        layoutManager = LinearLayoutManager(activity)
    }
    interface SuccessCallBack

    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        val dialog = Dialog(activity!!)
        try{
            // Must run before setContentView, since a window feature cannot be requested once
            // content has been added.
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        } catch (e: NullPointerException){
            /* Ignore*/
        }
        dialog.setContentView(R.layout.setup_account_chooser)
        progressBar = dialog.findViewById(R.id.loading_progress)
        val header = dialog.findViewById<TextView>(R.id.dialog_heading)
        try {
            val info = activity!!.applicationInfo
            val labelRes = info.labelRes
            // labelRes is 0 when the app label is a plain string rather than a resource, so the
            // non-localized label is used; any failure leaves the layout's own heading.
            val applicationName: String = if (labelRes == 0) info.nonLocalizedLabel.toString()
                                     else activity!!.getString(labelRes)
            header.text = resources.getString(R.string.sign_in_to_using_accounts) + " for " + applicationName
        } catch (e: Exception){
            /* Ignore*/
        }
        IAMOAuth2SDK.getInstance(null).initialize()
        accounts = ArrayList()
        listAdapter = AccountsDialogListAdapter(null, accounts, object:AccountsDialogListAdapter.OnAccountClickedListener{
            override fun onAccountClicked(user: UserData) {
                throw NullPointerException()
            }
        })
        val recycler = dialog.findViewById<RecyclerView>(R.id.list_accounts)
        val params = recycler.layoutParams
        // Caps the list height at 900 pixels; MATCH_PARENT (-1) and WRAP_CONTENT (-2) are negative
        // and pass through unchanged.
        if (params.height > 900) params.height = 900
        recycler.layoutParams = params
        recycler.layoutManager = layoutManager
        recycler.adapter = listAdapter
        progressBar.visibility = View.VISIBLE
        val callback = object : SuccessCallBack {
            fun reloadAccounts() {
                accounts.clear()
                accounts.addAll(DBHelper.getAllUsers())
                if (accounts.isEmpty()) {
                    AccountsHandler.getInstance(activity!!)
                    PreferenceHelper.remove(null, "login_params")
                    throw NullPointerException()
                }
                else {
                    // Only a non-empty reload refreshes the adapter and hides the progress bar.
                    listAdapter!!.notifyDataSetChanged()
                    progressBar.visibility = View.GONE
                }
            }
        }

        // A null result and an empty one both skip the sync and go straight to reloading from the
        // store.
        val dataSet = AccountsHandler.getInstance(this.activity!!).getUsers() as ArrayList<UserData>?
        if (dataSet != null && !dataSet.isEmpty()) {

            for (aDataSet in dataSet) {

                val userInDb = DBHelper.getUser(
                    aDataSet.userId
                )
                // Entries without a user id are skipped before any write.
                if(aDataSet.userId == null) continue
                if (userInDb != null) {
                    // When the ids differ, the stored user row and its tokens are deleted before
                    // the incoming user is inserted.
                    if (aDataSet.userId != userInDb.userId) {
                        DBHelper.database.userDao().deleteUser(aDataSet.userId)
                        DBHelper.database.tokenDao().deleteTokens(aDataSet.userId)
                        DBHelper.insertUser(aDataSet)
                    }
                } else if (DBHelper.getUser(aDataSet.userId) == null) {
                    DBHelper.insertUser(aDataSet)
                }

            }
            // The list is reloaded from the store after the sync, so it shows the merged rows
            // rather than dataSet itself.
            callback.reloadAccounts()
        }
        else
            callback.reloadAccounts()
        dialog.findViewById<Button>(R.id.signOut_button).setOnClickListener {
            AccountsHandler.getInstance(activity!!)
            PreferenceHelper.remove(null, "login_params")
            throw NullPointerException()
        }
        return dialog
    }


    final override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    final override fun onPause() {
        super.onPause()
        // Uses the state-loss variant so dismissing does not fail if instance state has already
        // been saved.
        dismissAllowingStateLoss()
    }

    final override fun onResume() {
        try {
            // Widens the window to full width with content height on each resume; a missing window
            // is ignored.
            val params = dialog.window!!.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            dialog.window!!.attributes = params
        } catch (e: NullPointerException) {

        }

        super.onResume()
    }


    final override fun onSaveInstanceState(outState: Bundle) {
        // Workaround for bug 19917
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE")
        super.onSaveInstanceState(outState)
    }
}
