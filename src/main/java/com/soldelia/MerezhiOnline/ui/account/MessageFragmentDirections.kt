/*
 * Gives each global navigation action a factory under this screen's name, and every function
 * forwards to the matching NavGraphDirections call and returns its result unchanged. The private
 * constructor leaves the companion functions as the only way in.
 */
package com.soldelia.MerezhiOnline.ui.account

import androidx.navigation.NavDirections

import com.soldelia.MerezhiOnline.NavGraphDirections

class MessageFragmentDirections private constructor() {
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
