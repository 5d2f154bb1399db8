/*
 * Declares a suspending call that returns a raw response Call.
 */
package com.lanvolix.marine.api

import okhttp3.ResponseBody
import retrofit2.Call

interface LanvoLixApi {
    //获取数据
    suspend fun getData(): Call<ResponseBody>
}
