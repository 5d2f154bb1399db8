/*
 * Builds the navigation action from the recmarine menu to the forecast screen, carrying a
 * "location" string that defaults to "Wellington".
 */
package com.lanvolix.marine.recmarine

import android.os.Bundle
import androidx.navigation.NavDirections
import com.lanvolix.marine.R

class RecmarineMenuDirections private constructor() {
  private data class ActionNavRecmarineMenuToNavRecmarineFragment(
    val location: String = "Wellington"
  ) : NavDirections {
    override val actionId: Int = R.id.action_nav_recmarine_menu_to_nav_recmarine_fragment

    /**
     * A new Bundle holding only the location is built on each read.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("location", this.location)
        return result
      }
  }

  companion object {
    fun actionNavRecmarineMenuToNavRecmarineFragment(location: String = "Wellington"): NavDirections
        = ActionNavRecmarineMenuToNavRecmarineFragment(location)
  }
}
