/*
 * Builds NavDirections for the counters screen. Its scan-counters and new-address actions are made
 * from their ids with no arguments. The global actions are taken from NavGraphDirections. The
 * private constructor means only the companion functions are used.
 */
package com.soldelia.MerezhiOnline.ui.account

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.soldelia.MerezhiOnline.NavGraphDirections
import com.soldelia.MerezhiOnline.R

class CountersFragmentDirections private constructor() {
  companion object {
    fun goToScanCounters(): NavDirections = ActionOnlyNavDirections(R.id.go_to_scan_counters)

    /**
     * No "typeFragment" is attached here; the fragment passes that in its own navigate call.
     */
    fun actionCountersToNewAddressFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_counters_to_newAddressFragment)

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
