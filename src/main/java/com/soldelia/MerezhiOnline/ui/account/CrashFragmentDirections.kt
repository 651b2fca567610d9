/*
 * Exposes only the global navigation actions, each forwarded to NavGraphDirections, through a
 * companion on a class that cannot be instantiated.
 */
package com.soldelia.MerezhiOnline.ui.account

import androidx.navigation.NavDirections

import com.soldelia.MerezhiOnline.NavGraphDirections

class CrashFragmentDirections private constructor() {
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
