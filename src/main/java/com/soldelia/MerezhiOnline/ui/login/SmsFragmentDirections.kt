/*
 * Gives this screen its own names for the app-wide navigation actions: each companion function
 * forwards to the matching NavGraphDirections action and adds nothing. The private constructor
 * leaves the companion object as the only entry point.
 */
package com.soldelia.MerezhiOnline.ui.login

import androidx.navigation.NavDirections
import com.soldelia.MerezhiOnline.NavGraphDirections

class SmsFragmentDirections private constructor() {
    companion object {
        fun actionGlobalWelcomeFragment(): NavDirections = NavGraphDirections.actionGlobalWelcomeFragment()

        fun actionGlobalProfileFragment(): NavDirections = NavGraphDirections.actionGlobalProfileFragment()

        fun actionGlobalPowerOff(): NavDirections = NavGraphDirections.actionGlobalPowerOff()

        fun actionGlobalSmsFragment(): NavDirections = NavGraphDirections.actionGlobalSmsFragment()

        fun actionGlobalNewAddressFragment(): NavDirections = NavGraphDirections.actionGlobalNewAddressFragment()
    }
}
