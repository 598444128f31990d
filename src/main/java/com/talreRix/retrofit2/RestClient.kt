package com.talreRix.retrofit2

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.talreRix.appdata.Config
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the ApiInterface clients once and keeps them until resetAllObject. The app's server is the
 * system property talrerix.server.url when set, else Config.getServerUrl; the Places calls go to
 * talrerix.places.url when set, else the Google Maps web-service host. Requests to the app's server
 * carry the locale set through setLocale as the query parameter "locale". A context is needed
 * only to build the client when no system property names the server.
 */
class RestClient {

    companion object {
        private const val PLACES_URL = "https://maps.googleapis.com/"

        /**
         * These are cached for the life of the process once built; only resetAllObject clears
         * them.
         */
        private var apiInterface: ApiInterface? = null
        private var googleApiInterface: ApiInterface? = null
        private var locale: String? = null

        fun getApiInterface(context: Context?): ApiInterface {
            if (apiInterface == null) {
                val client = OkHttpClient.Builder().addInterceptor { chain ->
                    val request = chain.request()
                    // The locale is read on every request, so setLocale takes effect on the next
                    // call without a rebuild. A null locale adds no parameter.
                    val localeName = locale
                    chain.proceed(if (localeName == null) request else request.newBuilder()
                        .url(request.url().newBuilder().addQueryParameter("locale", localeName).build()).build())
                }.build()
                // The context is dereferenced only when the property is unset, and !! throws if it
                // is null then.
                apiInterface = create(System.getProperty("talrerix.server.url") ?: Config.getServerUrl(context!!), client)
            }
            return apiInterface!!
        }

        fun getGoogleApiInterface(): ApiInterface {
            if (googleApiInterface == null)
                // The Places client has no locale interceptor, so its requests carry no "locale"
                // parameter.
                googleApiInterface = create(System.getProperty("talrerix.places.url") ?: PLACES_URL, OkHttpClient())
            return googleApiInterface!!
        }

        private fun create(baseUrl: String, client: OkHttpClient): ApiInterface =
            Retrofit.Builder().baseUrl(baseUrl).client(client)
                // Answers reach the callbacks on the main thread, as Retrofit's Android platform does.
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(ApiInterface::class.java)
    }

    fun setLocale(localeName: String, context: Context) {
        // The locale lives in the companion, so every RestClient and the cached client share it.
        locale = localeName
    }

    /**
     * Drops the built clients, so the next call builds them again on the current server URL.
     */
    fun resetAllObject(context: Context) {
        // The locale is kept across a reset.
        apiInterface = null
        googleApiInterface = null
    }
}
