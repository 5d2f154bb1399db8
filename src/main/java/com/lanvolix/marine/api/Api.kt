/*
 * Declares the GET endpoints as a Retrofit interface, resolved against the base URL the Retrofit
 * instance was built with. Each method returns an unexecuted Call<ResponseBody>, so callers must
 * execute or enqueue it and parse the raw body themselves. Path parameters fill a URL segment, and
 * the query parameter appends "?location=".
 */
package com.lanvolix.marine.api

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit API的接口
 */
interface Api {
    //Get获取coastalMarine列表
    @GET("publicData/coastalMarineForecast_{location}")
    fun getCoastalMarineForecast(@Path("location") location: String): Call<ResponseBody>

    //Get获取RecreationalMarine列表
    @GET("publicData/recreationalMarineForecast_{location}")
    fun getRecreationalMarineForecast(@Path("location") location: String): Call<ResponseBody>

    // Get Tasman Sea Images
    @GET("publicData/mobileTasmanSeaCombinedCharts")
    fun getTasmanSeaImages(): Call<ResponseBody>

    // Get tide List
    @GET("publicData/tidesList")
    fun getTidesMenu(): Call<ResponseBody>

    // Get tide data
    @GET("publicData/tides_2month")
    fun getTidesData(@Query("location") place: String): Call<ResponseBody>

    //Get forecast for next days
    @GET("publicData/mobileRainForecast3Day")
    fun getThreeDayForecast(): Call<ResponseBody>

    //Get Marine warnings
    @GET("publicData/mobileWarningsForLocation_marine-app")
    fun getWarningList(): Call<ResponseBody>

    @GET("publicData/{path}")
    fun getRadarImages(@Path("path") path: String): Call<ResponseBody>

    /**
     * This endpoint lies outside publicData, and its trailing slash is part of the request.
     */
    @GET("apps/marine/maritime_guide/")
    fun getMaritime(): Call<ResponseBody>
}
