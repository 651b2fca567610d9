/*
 * Builds NavDirections for the addresses screen. Two actions belong to this screen and are made
 * from their action ids with no arguments. The rest forward to the global actions in
 * NavGraphDirections. The private constructor leaves the companion as the only entry point.
 */
package com.soldelia.MerezhiOnline.ui.account

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.soldelia.MerezhiOnline.NavGraphDirections
import com.soldelia.MerezhiOnline.R

class AddressesFragmentDirections private constructor() {
  companion object {
    fun goToAddressInfo(): NavDirections = ActionOnlyNavDirections(R.id.go_to_address_info)

    /**
     * Carries no arguments, unlike the fragment's own navigate call, which passes a "typeFragment"
     * bundle.
     */
    fun actionAddressesFragmentToNewAddressFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_addressesFragment_to_newAddressFragment)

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
