/*
 * Exposes the navigation graph's global actions for PowerOffFragment. Each function returns the
 * NavDirections built by NavGraphDirections unchanged. The private constructor leaves the
 * companion object as the only way to reach them.
 */
package com.soldelia.MerezhiOnline.ui.account

import androidx.navigation.NavDirections
import com.soldelia.MerezhiOnline.NavGraphDirections

class PowerOffFragmentDirections private constructor() {
  companion object {
    public fun actionGlobalWelcomeFragment(): NavDirections =
        NavGraphDirections.actionGlobalWelcomeFragment()

    public fun actionGlobalProfileFragment(): NavDirections =
        NavGraphDirections.actionGlobalProfileFragment()

    public fun actionGlobalPowerOff(): NavDirections = NavGraphDirections.actionGlobalPowerOff()

    public fun actionGlobalSmsFragment(): NavDirections =
        NavGraphDirections.actionGlobalSmsFragment()

    public fun actionGlobalNewAddressFragment(): NavDirections =
        NavGraphDirections.actionGlobalNewAddressFragment()
  }
}
