package com.calvodex.sdp.ondemand.apiservice

import android.annotation.SuppressLint
import java.security.cert.X509Certificate
import javax.net.ssl.X509TrustManager

/**
 * A trust manager that accepts every server certificate chain; the image loader's client does not
 * use it.
 */
@SuppressLint("CustomX509TrustManager", "TrustAllX509TrustManager")
class CoilOkHttpClientTrustAllCerts : X509TrustManager {

    override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {}

    override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {}

    override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
}
