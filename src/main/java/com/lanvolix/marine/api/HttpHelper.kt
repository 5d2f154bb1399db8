package com.lanvolix.marine.api

/**
 * Holds the one Api service. Kotlin reads HttpHelper.api, Java HttpHelper.getApi().
 */
object HttpHelper {
    @JvmStatic
    val api: Api = ApiUtils().buildService(Api::class.java)
}
