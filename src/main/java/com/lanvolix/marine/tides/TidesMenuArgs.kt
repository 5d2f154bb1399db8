/*
 * Holds the island argument for the tides menu and converts it to and from a Bundle or
 * SavedStateHandle under the key "island". An absent key falls back to "south", but a key that is
 * present and holds null still throws IllegalArgumentException.
 */
package com.lanvolix.marine.tides

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class TidesMenuArgs(
  val island: String = "south"
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("island", this.island)
    return result
  }

  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("island", this.island)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): TidesMenuArgs {
      bundle.setClassLoader(TidesMenuArgs::class.java.classLoader)
      val __island : String?
      if (bundle.containsKey("island")) {
        __island = bundle.getString("island")
        if (__island == null) {
          throw IllegalArgumentException("Argument \"island\" is marked as non-null but was passed a null value.")
        }
      } else {
        // With the key missing, this uses the same "south" default as the constructor, so
        // fromBundle(Bundle()) equals TidesMenuArgs().
        __island = "south"
      }
      return TidesMenuArgs(__island)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): TidesMenuArgs {
      val __island : String?
      if (savedStateHandle.contains("island")) {
        __island = savedStateHandle["island"]
        if (__island == null) {
          throw IllegalArgumentException("Argument \"island\" is marked as non-null but was passed a null value")
        }
      } else {
        // Mirrors the Bundle path, so both sources yield the same default.
        __island = "south"
      }
      return TidesMenuArgs(__island)
    }
  }
}
