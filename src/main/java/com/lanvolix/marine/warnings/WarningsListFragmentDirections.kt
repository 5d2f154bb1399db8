/*
 * Builds the navigation action that moves from the warnings list to the warnings screen without
 * passing any arguments.
 */
package com.lanvolix.marine.warnings

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.lanvolix.marine.R

class WarningsListFragmentDirections private constructor() {
    companion object {
        fun actionNavWarningListToWarningsFragment(): NavDirections {
            // Only the action ID is carried, so the destination receives an empty argument bundle.
            return ActionOnlyNavDirections(R.id.action_nav_warning_list_to_warnings_fragment);
        }
    }
}
