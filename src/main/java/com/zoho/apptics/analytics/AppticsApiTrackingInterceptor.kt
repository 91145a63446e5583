/*
 * OkHttp interceptor that times Retrofit calls whose service method carries TrackAPIWith,
 * reporting the API id, HTTP method and response status to the API tracker; all other requests
 * pass straight through.
 */
package com.zoho.apptics.analytics

import com.zoho.apptics.analytics.internal.di.ZAnalyticsGraph
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain
import retrofit2.Invocation

class AppticsApiTrackingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        request.tag()
        // Retrofit tags each request it builds with an Invocation; requests without one, or
        // methods without the annotation, give null here.
        val invocation = request.tag(Invocation::class.java)
        val trackAPIWith = invocation?.method()?.getAnnotation(TrackAPIWith::class.java)
        return if (trackAPIWith != null) {

            val apiTracker = ZAnalyticsGraph.apiTracker
            val networkTime = apiTracker.startNetworkTime(trackAPIWith.apiId, request.method())
            val chainProceed = chain.proceed(request)
           apiTracker.endNetworkTime(
               networkTime,
               chainProceed.code(),
               ""
           )
            chainProceed

        } else {
            chain.proceed(request)
        }
    }
}
