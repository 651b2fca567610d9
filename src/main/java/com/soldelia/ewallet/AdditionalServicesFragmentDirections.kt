/*
 * Exposes the nav graph's global actions for the additional-services screen, each companion
 * function returning what the matching NavGraphDirections call returns.
 */
package com.soldelia.ewallet

import androidx.navigation.NavDirections
import com.soldelia.MerezhiOnline.NavGraphDirections

/**
 * The private constructor blocks instances, so these actions are reached only through the
 * companion object.
 */
class AdditionalServicesFragmentDirections private constructor() {
    companion object {
        fun actionGlobalWelcomeFragment(): NavDirections = NavGraphDirections.actionGlobalWelcomeFragment()
        fun actionGlobalProfileFragment(): NavDirections = NavGraphDirections.actionGlobalProfileFragment()
        fun actionGlobalPowerOff(): NavDirections = NavGraphDirections.actionGlobalPowerOff()
        fun actionGlobalSmsFragment(): NavDirections = NavGraphDirections.actionGlobalSmsFragment()
        fun actionGlobalNewAddressFragment(): NavDirections = NavGraphDirections.actionGlobalNewAddressFragment()
    }
}
