/*
 * Holds one "location" argument with a fixed default value. It converts to and from a Bundle or a
 * SavedStateHandle under the key "location".
 */
package com.lanvolix.marine.coastal

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

public data class CoastalFragmentArgs(
  public val location: String = "Brett"
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("location", this.location)
    return result
  }

  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("location", this.location)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): CoastalFragmentArgs {
      bundle.setClassLoader(CoastalFragmentArgs::class.java.classLoader)
      val __location : String?
      if (bundle.containsKey("location")) {
        __location = bundle.getString("location")
        if (__location == null) {
          throw IllegalArgumentException("Argument \"location\" is marked as non-null but was passed a null value.")
        }
      } else {
        __location = "Brett"
      }
      return CoastalFragmentArgs(__location)
    }

    @JvmStatic
    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): CoastalFragmentArgs {
      val __location : String?
      if (savedStateHandle.contains("location")) {
        // Same rule as the Bundle reader: a missing key gives the default, and a stored null
        // throws.
        __location = savedStateHandle["location"]
        if (__location == null) {
          throw IllegalArgumentException("Argument \"location\" is marked as non-null but was passed a null value")
        }
      } else {
        __location = "Brett"
      }
      return CoastalFragmentArgs(__location)
    }
  }
}
