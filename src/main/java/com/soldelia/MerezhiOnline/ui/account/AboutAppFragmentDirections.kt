/*
 * Gives the About screen its navigation actions by forwarding each call to the matching global
 * action in NavGraphDirections, so it reaches the same destinations as the rest of the graph. The
 * private constructor leaves the companion functions as the only entry points.
 */
package com.soldelia.MerezhiOnline.ui.account

import androidx.navigation.NavDirections
import com.soldelia.MerezhiOnline.NavGraphDirections

class AboutAppFragmentDirections private constructor() {
    companion object {
        fun actionGlobalWelcomeFragment(): NavDirections = NavGraphDirections
                .actionGlobalWelcomeFragment()

        fun actionGlobalProfileFragment(): NavDirections = NavGraphDirections
                .actionGlobalProfileFragment()

        fun actionGlobalPowerOff(): NavDirections = NavGraphDirections
                .actionGlobalPowerOff()

        fun actionGlobalSmsFragment(): NavDirections = NavGraphDirections
                .actionGlobalSmsFragment()

        fun actionGlobalNewAddressFragment(): NavDirections = NavGraphDirections
                .actionGlobalNewAddressFragment()
    }
}
