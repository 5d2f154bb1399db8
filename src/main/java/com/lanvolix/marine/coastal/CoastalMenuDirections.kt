/*
 * Builds the navigation action from the coastal menu to the coastal fragment. It packs the
 * location under "location", the key CoastalFragment and CoastalFragmentArgs read. The private
 * constructor leaves the companion factory as the only entry point.
 */
package com.lanvolix.marine.coastal

import android.os.Bundle
import androidx.navigation.NavDirections
import com.lanvolix.marine.R

public class CoastalMenuDirections private constructor() {
  private data class ActionNavCoastalMenuToNavCoastalFragment(
    public val location: String = "Brett"
  ) : NavDirections {
    public override val actionId: Int = R.id.action_nav_coastal_menu_to_nav_coastal_fragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("location", this.location)
        return result
      }
  }

  public companion object {
    public fun actionNavCoastalMenuToNavCoastalFragment(location: String = "Brett"): NavDirections =
        ActionNavCoastalMenuToNavCoastalFragment(location)
  }
}
