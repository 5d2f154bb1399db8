/*
 * Application subclass that exposes its single instance through a static field set in onCreate,
 * and clears the cached images when the system reports low memory.
 */
package com.lanvolix.marine

import android.app.Application
import android.util.Log
import com.androidquery.callback.BitmapAjaxCallback

class MainApplication : Application() {

    override fun onLowMemory() {

        super.onLowMemory()
        BitmapAjaxCallback.clearCache()
        Log.d("log", "onLowMemory called - clearing cached images")
    }

    override fun onCreate() {

        super.onCreate()

        instance = this
    }

    companion object {

        private const val TAG = "MainApplication"

        /**
         * Being lateinit, this throws if read before onCreate runs.
         */
        lateinit var instance: MainApplication
            private set

    }
}
