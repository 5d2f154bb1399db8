/*
 * Supplies the navigation action from the south tides menu to the tides fragment. It packs the
 * location into the action's Bundle under the same "location" key that
 * TidesFragmentArgs.fromBundle reads.
 */
package com.lanvolix.marine.tides

import android.os.Bundle
import androidx.navigation.NavDirections
import com.lanvolix.marine.R

class TidesMenuDirections private constructor() {
  private data class ActionNavTidesMenuSouthToTidesFragment(
    val location: String
  ) : NavDirections {
    override val actionId: Int = R.id.action_nav_tides_menu_south_to_tides_fragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle get() {
      val result = Bundle()
      result.putString("location", this.location)
      return result
    }
  }

  companion object {
    fun actionNavTidesMenuSouthToTidesFragment(location: String): NavDirections =
        ActionNavTidesMenuSouthToTidesFragment(location)
  }
}
