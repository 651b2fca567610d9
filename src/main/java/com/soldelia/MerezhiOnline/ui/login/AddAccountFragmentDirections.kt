/*
 * Builds NavDirections for AddAccountFragment. The class has a private constructor, so it is used
 * only through its companion. The two local actions carry no arguments. The global actions are
 * taken directly from NavGraphDirections.
 */
package com.soldelia.MerezhiOnline.ui.login

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.soldelia.MerezhiOnline.NavGraphDirections
import com.soldelia.MerezhiOnline.R

class AddAccountFragmentDirections private constructor() {
  companion object {
    /**
     * This carries no "typeFragment" argument, so the fragment navigates by action id with its own
     * bundle instead.
     */
    fun goToQrAddAccount(): NavDirections = ActionOnlyNavDirections(R.id.go_to_qr_add_account)

    fun goToConfirmAccount(): NavDirections = ActionOnlyNavDirections(R.id.go_to_confirm_account)

    /**
     * This and the global actions below only pass through NavGraphDirections and add nothing of
     * their own.
     */
    fun actionGlobalWelcomeFragment(): NavDirections = NavGraphDirections.actionGlobalWelcomeFragment()

    fun actionGlobalProfileFragment(): NavDirections = NavGraphDirections.actionGlobalProfileFragment()

    fun actionGlobalPowerOff(): NavDirections = NavGraphDirections.actionGlobalPowerOff()

    fun actionGlobalSmsFragment(): NavDirections = NavGraphDirections.actionGlobalSmsFragment()

    fun actionGlobalNewAddressFragment(): NavDirections = NavGraphDirections.actionGlobalNewAddressFragment()
  }
}
