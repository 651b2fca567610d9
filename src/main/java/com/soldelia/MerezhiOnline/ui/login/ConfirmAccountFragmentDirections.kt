/*
 * Gives typed NavDirections for leaving the confirm-account screen. The class has only companion
 * functions. goToAccountFlow wraps a local action id, and the global actions delegate to
 * NavGraphDirections.
 */
package com.soldelia.MerezhiOnline.ui.login

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.soldelia.MerezhiOnline.NavGraphDirections
import com.soldelia.MerezhiOnline.R

class ConfirmAccountFragmentDirections private constructor() {
  companion object {
    /**
     * Holds the same action id that ConfirmAccountFragment navigates to directly when typeFragment
     * is 0 or absent.
     */
    fun goToAccountFlow(): NavDirections = ActionOnlyNavDirections(R.id.go_to_account_flow)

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
