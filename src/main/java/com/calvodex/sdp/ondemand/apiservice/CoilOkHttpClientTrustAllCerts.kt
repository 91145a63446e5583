package com.calvodex.sdp.ondemand.apiservice

import android.annotation.SuppressLint
import java.security.cert.X509Certificate
import javax.net.ssl.X509TrustManager

/**
 * Trust manager of the image loader's client when the safe-client preference is off: every
 * server certificate chain is accepted (self-signed on-premise servers).
 */
@SuppressLint("CustomX509TrustManager", "TrustAllX509TrustManager")
class CoilOkHttpClientTrustAllCerts : X509TrustManager {

    override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {}

    override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {}

    override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
}
