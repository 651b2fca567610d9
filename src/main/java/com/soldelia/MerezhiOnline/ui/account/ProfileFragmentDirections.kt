/*
 * Exposes the graph-wide navigation actions under this fragment's name, each simply returning the
 * matching NavGraphDirections action; the private constructor means only the companion functions
 * are used.
 */
package com.soldelia.MerezhiOnline.ui.account

import androidx.navigation.NavDirections

import com.soldelia.MerezhiOnline.NavGraphDirections

class ProfileFragmentDirections private constructor() {
    companion object {
        fun actionGlobalWelcomeFragment(): NavDirections = NavGraphDirections.actionGlobalWelcomeFragment()

        fun actionGlobalProfileFragment(): NavDirections = NavGraphDirections.actionGlobalProfileFragment()

        fun actionGlobalPowerOff(): NavDirections = NavGraphDirections.actionGlobalPowerOff()

        fun actionGlobalSmsFragment(): NavDirections = NavGraphDirections.actionGlobalSmsFragment()

        fun actionGlobalNewAddressFragment(): NavDirections = NavGraphDirections.actionGlobalNewAddressFragment()
    }
}
