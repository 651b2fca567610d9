/*
 * Builds navigation directions for the welcome screen. There is one local action to authorization
 * with no arguments, and each global action is delegated to NavGraphDirections.
 */
package com.soldelia.MerezhiOnline.ui.login

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.soldelia.MerezhiOnline.NavGraphDirections
import com.soldelia.MerezhiOnline.R

/**
 * The private constructor means callers only use the companion's factory functions.
 */
class WelcomeFragmentDirections private constructor() {
  companion object {
    /**
     * This carries the same action id that goNext passes directly to navigate.
     */
    fun goToAuthorization(): NavDirections = ActionOnlyNavDirections(R.id.go_to_authorization)

    fun actionGlobalWelcomeFragment(): NavDirections = NavGraphDirections.actionGlobalWelcomeFragment()

    fun actionGlobalProfileFragment(): NavDirections = NavGraphDirections.actionGlobalProfileFragment()

    fun actionGlobalPowerOff(): NavDirections = NavGraphDirections.actionGlobalPowerOff()

    fun actionGlobalSmsFragment(): NavDirections = NavGraphDirections.actionGlobalSmsFragment()

    fun actionGlobalNewAddressFragment(): NavDirections = NavGraphDirections.actionGlobalNewAddressFragment()
  }
}
