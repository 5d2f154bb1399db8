/*
 * Carries the required location argument for the tides screen and converts it to and from a Bundle
 * or SavedStateHandle under the key "location". The to-methods write the value, and the
 * companion's from-methods read it back. Those readers reject a missing key or a null value with
 * IllegalArgumentException, so every instance they build holds a non-null location.
 */
package com.lanvolix.marine.tides

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class TidesFragmentArgs(
  val location: String
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("location", this.location)
    return result
  }

  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("location", this.location)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): TidesFragmentArgs {
      bundle.setClassLoader(TidesFragmentArgs::class.java.classLoader)
      val __location : String?
      if (bundle.containsKey("location")) {
        __location = bundle.getString("location")
        if (__location == null) {
          throw IllegalArgumentException("Argument \"location\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"location\" is missing and does not have an android:defaultValue")
      }
      return TidesFragmentArgs(__location)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): TidesFragmentArgs {
      val __location : String?
      if (savedStateHandle.contains("location")) {
        __location = savedStateHandle["location"]
        if (__location == null) {
          throw IllegalArgumentException("Argument \"location\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"location\" is missing and does not have an android:defaultValue")
      }
      return TidesFragmentArgs(__location)
    }
  }
}
