package com.lanvolix.marine.api

import android.os.Handler
import android.os.Looper
import com.lanvolix.marine.Constants
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiUtils {

    private val client = OkHttpClient.Builder()
        .build()

    val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(Constants.ROOT + "/")
        // Callbacks touch views, so they run on the main thread here too (under Robolectric).
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .addConverterFactory(GsonConverterFactory.create())
        .client(client)
        .build()

    /**
     * Each call builds a new service proxy from this object's Retrofit instance.
     */
    fun <T> buildService(service: Class<T>): T {
        return retrofit.create(service)
    }
}
