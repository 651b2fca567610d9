/*
 * Exposes the global navigation actions from NavGraphDirections under this fragment's name, so
 * callers can navigate without referring to the graph class. Each function delegates directly and
 * returns the same NavDirections, and the private constructor keeps the class from being
 * instantiated.
 */
package com.soldelia.MerezhiOnline.ui.account

import androidx.navigation.NavDirections
import com.soldelia.MerezhiOnline.NavGraphDirections

class SendCounterFragmentDirections private constructor() {
    companion object {
        fun actionGlobalWelcomeFragment(): NavDirections =
            NavGraphDirections.actionGlobalWelcomeFragment()

        fun actionGlobalProfileFragment(): NavDirections =
            NavGraphDirections.actionGlobalProfileFragment()

        fun actionGlobalPowerOff(): NavDirections = NavGraphDirections.actionGlobalPowerOff()

        fun actionGlobalSmsFragment(): NavDirections = NavGraphDirections.actionGlobalSmsFragment()

        fun actionGlobalNewAddressFragment(): NavDirections =
            NavGraphDirections.actionGlobalNewAddressFragment()
    }
}
