/*
 * Supplies the argument-free navigation action from the rain radar menu to the rain radar screen;
 * the class itself cannot be instantiated.
 */
package com.lanvolix.marine.maps

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.lanvolix.marine.R

class RainRadarMenuDirections private constructor() {
    companion object {
        fun actionRainRadarMenuToNavRainRadar(): NavDirections =
            ActionOnlyNavDirections(R.id.action_rain_radar_menu_to_nav_rain_radar)
    }
}
