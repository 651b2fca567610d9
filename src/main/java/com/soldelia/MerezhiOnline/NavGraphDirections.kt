/*
 * Builds argument-free navigation requests for the graph's global actions. Each factory wraps one
 * generated action id in an ActionOnlyNavDirections, which a NavController can follow from any
 * destination.
 */
package com.soldelia.MerezhiOnline

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

/**
 * The private constructor leaves the companion factories as the only entry point.
 */
class NavGraphDirections private constructor() {
  companion object {
    fun actionGlobalWelcomeFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_welcomeFragment)

    fun actionGlobalProfileFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_profileFragment)

    fun actionGlobalPowerOff(): NavDirections = ActionOnlyNavDirections(R.id.action_global_powerOff)

    fun actionGlobalSmsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_smsFragment)

    fun actionGlobalNewAddressFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_global_newAddressFragment)
  }
}
