/*
 * Builds NavDirections for two navigation actions from the home screen selector, each carrying one
 * "location" string argument. The outer constructor and both data classes are private, so the
 * companion factory functions are the only way to create them. Each action stores its location and
 * builds a fresh Bundle from it whenever the arguments are read.
 */
package com.lanvolix.marine

import android.os.Bundle
import androidx.navigation.NavDirections

class HomeScreenSelectorDirections private constructor() {
    private data class ActionHomeScreenSelectorToNavCoastalFragment(val location: String =
            "Brett") : NavDirections {
        override val actionId: Int = R.id.action_homeScreenSelector_to_nav_coastal_fragment

        /**
         * A new Bundle is built on every read, so changes a caller makes to it don't carry into
         * later reads.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("location", this.location)
            return result
        }
    }

    private data class ActionHomeScreenSelectorToNavRecmarineFragment(val location: String =
            "Wellington") : NavDirections {
        override val actionId: Int = R.id.action_homeScreenSelector_to_nav_recmarine_fragment

        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("location", this.location)
            return result
        }
    }

    companion object {
        fun actionHomeScreenSelectorToNavCoastalFragment(location: String = "Brett"):
                NavDirections = ActionHomeScreenSelectorToNavCoastalFragment(location)

        fun actionHomeScreenSelectorToNavRecmarineFragment(location: String = "Wellington"):
                NavDirections = ActionHomeScreenSelectorToNavRecmarineFragment(location)
    }
}
