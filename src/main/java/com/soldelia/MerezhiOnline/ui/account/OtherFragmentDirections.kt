/*
 * Collects the navigation actions reachable from this screen as companion functions on a class
 * that cannot be instantiated. Only the first builds its own NavDirections, and the rest forward
 * to NavGraphDirections.
 */
package com.soldelia.MerezhiOnline.ui.account

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.soldelia.MerezhiOnline.NavGraphDirections
import com.soldelia.MerezhiOnline.R

class OtherFragmentDirections private constructor() {
  companion object {
    /**
     * Carries the action id alone, with no argument bundle.
     */
    fun actionOtherToMessageFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_other_to_messageFragment)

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
