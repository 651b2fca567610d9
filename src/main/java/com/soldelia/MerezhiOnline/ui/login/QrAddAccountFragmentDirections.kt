/*
 * Builds NavDirections for this fragment. Only goToConfirmAccount is an action of its own, and it
 * carries no arguments. All the other factories delegate to the graph-wide actions in
 * NavGraphDirections. The private constructor leaves the companion object as the only way in.
 */
package com.soldelia.MerezhiOnline.ui.login

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.soldelia.MerezhiOnline.NavGraphDirections
import com.soldelia.MerezhiOnline.R

class QrAddAccountFragmentDirections private constructor() {
  companion object {
    fun goToConfirmAccount(): NavDirections = ActionOnlyNavDirections(R.id.go_to_confirm_account)

    fun actionGlobalWelcomeFragment(): NavDirections = NavGraphDirections.actionGlobalWelcomeFragment()

    fun actionGlobalProfileFragment(): NavDirections = NavGraphDirections.actionGlobalProfileFragment()

    fun actionGlobalPowerOff(): NavDirections = NavGraphDirections.actionGlobalPowerOff()

    fun actionGlobalSmsFragment(): NavDirections = NavGraphDirections.actionGlobalSmsFragment()

    fun actionGlobalNewAddressFragment(): NavDirections =
        NavGraphDirections.actionGlobalNewAddressFragment()
  }
}
