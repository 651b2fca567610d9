/*
 * Builds typed NavDirections for navigating away from the auth screen, through a private
 * constructor and companion functions only. The two local actions wrap their action ids with no
 * arguments, and the global ones delegate to NavGraphDirections.
 */
package com.soldelia.MerezhiOnline.ui.login

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.soldelia.MerezhiOnline.NavGraphDirections
import com.soldelia.MerezhiOnline.R

class AuthFragmentDirections private constructor() {
  companion object {
    /**
     * Holds the same id that AuthFragment passes straight to navigate, so the two routes lead to
     * the same place.
     */
    fun goToRegistration(): NavDirections = ActionOnlyNavDirections(R.id.go_to_registration)

    fun goToPassRecovery(): NavDirections = ActionOnlyNavDirections(R.id.go_to_pass_recovery)

    fun actionGlobalWelcomeFragment(): NavDirections =
        NavGraphDirections.actionGlobalWelcomeFragment()

    fun actionGlobalProfileFragment(): NavDirections =
        NavGraphDirections.actionGlobalProfileFragment()

    fun actionGlobalPowerOff(): NavDirections =
        NavGraphDirections.actionGlobalPowerOff()

    fun actionGlobalSmsFragment(): NavDirections =
        NavGraphDirections.actionGlobalSmsFragment()

    fun actionGlobalNewAddressFragment(): NavDirections =
        NavGraphDirections.actionGlobalNewAddressFragment()
  }
}
