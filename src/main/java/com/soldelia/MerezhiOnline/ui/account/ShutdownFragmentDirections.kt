/*
 * Gives the Shutdown screen the same global navigation actions, with each function forwarding to
 * the matching NavGraphDirections factory.
 */
package com.soldelia.MerezhiOnline.ui.account

import androidx.navigation.NavDirections

import com.soldelia.MerezhiOnline.NavGraphDirections

/**
 * No instance can be created, so the companion functions are the only way to use this class, and
 * each returns the graph-wide action unchanged.
 */
class ShutdownFragmentDirections private constructor() {
    companion object {
        fun actionGlobalWelcomeFragment(): NavDirections = NavGraphDirections.actionGlobalWelcomeFragment()
        fun actionGlobalProfileFragment(): NavDirections = NavGraphDirections.actionGlobalProfileFragment()
        fun actionGlobalPowerOff(): NavDirections = NavGraphDirections.actionGlobalPowerOff()
        fun actionGlobalSmsFragment(): NavDirections = NavGraphDirections.actionGlobalSmsFragment()
        fun actionGlobalNewAddressFragment(): NavDirections = NavGraphDirections.actionGlobalNewAddressFragment()
    }
}
