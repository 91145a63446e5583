/*
 * Plays two separate roles around one Context. As an RxJava SingleOnSubscribe, it asks the OAuth
 * SDK for a token and passes the emitter to a GetOAuthTokenCallback, which is the only holder of
 * that emitter. As a SupportSQLiteOpenHelper.Factory, it rebuilds the configuration it is given
 * before delegating to the framework factory.
 */
package auth

import android.content.Context
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import com.calvodex.sdp.ondemand.iam.GetOAuthTokenCallback
import com.zoho.accounts.zohoaccounts.IAMOAuth2SDK
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class OAuthTokenDbFactory(
    private val mContext: Context
) : SingleOnSubscribe<String>, SupportSQLiteOpenHelper.Factory {

    //Subscribing to get OAuth Token from OAuth SDK
    override fun subscribe(emitter: SingleEmitter<String>) {
        val iamoAuth2SDK = IAMOAuth2SDK.getInstance(mContext)
        // subscribe runs once for each subscriber, so every subscription starts its own token
        // request.
        iamoAuth2SDK.getToken(GetOAuthTokenCallback(emitter))
    }

    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        // Only the name and callback are copied from the incoming configuration. The database
        // lives in the no-backup directory, and it may be deleted instead of failing when it
        // cannot be recovered.
        val config =
            SupportSQLiteOpenHelper.Configuration
                .builder(mContext)
                .name(configuration.name)
                .callback(configuration.callback)
                .noBackupDirectory(true)
                .allowDataLossOnRecovery(true)
                .build()
        return FrameworkSQLiteOpenHelperFactory().create(config)
    }
}
