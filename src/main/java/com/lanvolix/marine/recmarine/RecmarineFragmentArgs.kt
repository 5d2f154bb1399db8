/*
 * Holds the single navigation argument of the recreational marine screen, a location name
 * defaulting to "Wellington". It converts that argument to and from a Bundle or a SavedStateHandle
 * under the key "location".
 */
package com.lanvolix.marine.recmarine

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class RecmarineFragmentArgs(
    val location: String = "Wellington"
) : NavArgs {
    @Suppress("CanBeVal")
    fun toBundle(): Bundle {
        @SuppressLint("RestrictedApi")
        val result = Bundle()
        result.putString("location", this.location)
        return result
    }

    @Suppress("CanBeVal")
    fun toSavedStateHandle(): SavedStateHandle {
        @SuppressLint("RestrictedApi")
        val result = SavedStateHandle()
        result.set("location", this.location)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): RecmarineFragmentArgs {
            bundle.classLoader = RecmarineFragmentArgs::class.java.classLoader
            val __location : String?
            if (bundle.containsKey("location")) {
                __location = bundle.getString("location")
                if (__location == null) {
                    throw IllegalArgumentException("Argument \"location\" is marked as non-null but was passed a null value.")
                }
            } else {
                __location = "Wellington"
            }
            return RecmarineFragmentArgs(__location)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                RecmarineFragmentArgs {
            // Follows the same rules as fromBundle: for example, an empty handle yields location
            // "Wellington", and a handle mapping "location" to null throws.
            val __location : String?
            if (savedStateHandle.contains("location")) {
                __location = savedStateHandle["location"]
                if (__location == null) {
                    throw IllegalArgumentException("Argument \"location\" is marked as non-null but was passed a null value")
                }
            } else {
                __location = "Wellington"
            }
            return RecmarineFragmentArgs(__location)
        }
    }
}
